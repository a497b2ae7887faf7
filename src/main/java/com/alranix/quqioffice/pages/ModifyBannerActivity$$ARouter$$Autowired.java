/*
 * Fills the page's teamId from the launching Intent's "QUQI_ID" long extra, keeping the field's
 * current value when the extra is absent. It also looks up ARouter's SerializationService.
 */
package com.alranix.quqioffice.pages;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ModifyBannerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ModifyBannerActivity substitute = (ModifyBannerActivity)target;
    // The current teamId is the fallback, so a launch without "QUQI_ID" leaves it unchanged, which
    // for a fresh page is 0.
    substitute.teamId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.teamId);
  }
}
