/*
 * Fills GestureLockSettingActivity.openBySwitch from the IS_OPEN_BY_SWITCH boolean extra, keeping
 * the field's current value when the extra is absent. The activity triggers this from
 * setupListeners through ARouter.getInstance().inject(this), so the field holds its default until
 * then.
 */
package com.alranix.quqioffice.pages.SecuritySettings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GestureLockSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GestureLockSettingActivity substitute = (GestureLockSettingActivity)target;
    substitute.openBySwitch = substitute.getIntent().getBooleanExtra("IS_OPEN_BY_SWITCH", substitute.openBySwitch);
  }
}
