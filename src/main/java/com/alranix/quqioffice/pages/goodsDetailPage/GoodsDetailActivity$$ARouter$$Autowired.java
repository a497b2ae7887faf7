/*
 * Copies the NODE_ID, QUQI_ID and PAGE_TYPE intent extras into a GoodsDetailActivity's fields
 * during ARouter injection.
 */
package com.alranix.quqioffice.pages.goodsDetailPage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GoodsDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GoodsDetailActivity substitute = (GoodsDetailActivity)target;
    substitute.nodeId = substitute.getIntent().getStringExtra("NODE_ID");
    // For the numeric extras the field's current value is the default, so a missing QUQI_ID or
    // PAGE_TYPE leaves the field unchanged, which is 0 unless it was set earlier.
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
  }
}
