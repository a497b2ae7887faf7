/*
 * Fills the page's quqiId from the launching intent's "QUQI_ID" long extra, keeping the field's
 * current value when the extra is absent.
 */
package com.alranix.quqioffice.pages.encryptedSpace.setting;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EncryptedSettingPage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EncryptedSettingPage substitute = (EncryptedSettingPage)target;
    // Runs when the page calls ARouter's inject, so the value is only present after that call.
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
