/*
 * Copies the "phone" string extra from the target CodeLoginActivity's intent into its phone field,
 * leaving it null when the extra is absent. The activity triggers this through ARouter injection
 * in setupListeners.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CodeLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CodeLoginActivity substitute = (CodeLoginActivity)target;
    substitute.phone = substitute.getIntent().getStringExtra("phone");
  }
}
