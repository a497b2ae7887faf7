/*
 * Copies the "PAGE_TYPE" and "QUQI_ID" intent extras into MyRightsActivity's pageType and quqiId
 * when ARouter injects it. Each field's current value is passed as the default, so a missing extra
 * leaves that field unchanged.
 */
package com.alranix.quqioffice.pages.myRights;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyRightsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyRightsActivity substitute = (MyRightsActivity)target;
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
