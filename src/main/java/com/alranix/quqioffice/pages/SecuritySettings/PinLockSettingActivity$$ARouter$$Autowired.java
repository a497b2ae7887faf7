/*
 * Fills the PIN setup screen's isOpenBySwitch field from the IS_OPEN_BY_SWITCH boolean extra of
 * its launching intent when ARouter injection runs on it.
 */
package com.alranix.quqioffice.pages.SecuritySettings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PinLockSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PinLockSettingActivity substitute = (PinLockSettingActivity)target;
    // The field's current value is passed as the default, so a missing extra leaves the field
    // unchanged.
    substitute.isOpenBySwitch = substitute.getIntent().getBooleanExtra("IS_OPEN_BY_SWITCH", substitute.isOpenBySwitch);
  }
}
