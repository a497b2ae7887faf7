/*
 * Copies the route's intent extras into BannerMarketActivity's annotated fields whenever ARouter
 * injection is requested on that activity.
 */
package com.alranix.quqioffice.pages.bannerMarket;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BannerMarketActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BannerMarketActivity substitute = (BannerMarketActivity)target;
    // The field's current value is the default, so a missing QUQI_ID leaves quqiId at 0, and the
    // activity then opens its team picker instead of loading goods.
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getStringExtra("NODE_ID");
  }
}
