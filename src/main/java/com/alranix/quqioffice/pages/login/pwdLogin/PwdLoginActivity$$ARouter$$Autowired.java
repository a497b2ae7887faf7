/*
 * Fills a PwdLoginActivity's phone field from the "phone" string extra of the activity's current
 * intent whenever ARouter injects into that activity.
 */
package com.alranix.quqioffice.pages.login.pwdLogin;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class PwdLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PwdLoginActivity substitute = (PwdLoginActivity)target;
    // The intent is read at injection time, so a later intent change does not update phone unless
    // inject runs again.
    substitute.phone = substitute.getIntent().getStringExtra("phone");
  }
}
