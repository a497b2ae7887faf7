/*
 * Copies the PAGE_TYPE int extra from the launching intent into VerifyPasswordActivity.pageType
 * when ARouter injects that activity; if the extra is absent, the field keeps its current value.
 */
package com.alranix.quqioffice.pages.verifyPassword;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerifyPasswordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerifyPasswordActivity substitute = (VerifyPasswordActivity)target;
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
  }
}
