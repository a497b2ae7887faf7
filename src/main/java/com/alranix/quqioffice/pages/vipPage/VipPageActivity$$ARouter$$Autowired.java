/*
 * Sets the activity's stopAutoBack flag from the STOP_AUTO_BACK intent extra, keeping the field's
 * current value when the extra is absent.
 */
package com.alranix.quqioffice.pages.vipPage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VipPageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a VipPageActivity, or this cast throws.
    VipPageActivity substitute = (VipPageActivity)target;
    substitute.stopAutoBack = substitute.getIntent().getBooleanExtra("STOP_AUTO_BACK", substitute.stopAutoBack);
  }
}
