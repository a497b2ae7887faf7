/*
 * Copies the QUQI_ID intent extra into ExistingBannerActivity's annotated field whenever ARouter
 * injection is requested on it.
 */
package com.alranix.quqioffice.pages.bannerMarket;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ExistingBannerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ExistingBannerActivity substitute = (ExistingBannerActivity)target;
    // The field's own value is the default, so a missing extra leaves quqiId at 0.
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
