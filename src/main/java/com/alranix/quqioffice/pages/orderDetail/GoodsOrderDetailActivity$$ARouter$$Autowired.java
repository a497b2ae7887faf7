/*
 * Copies the launching Intent's extras into GoodsOrderDetailActivity's routed fields, one extra
 * key per field; for the long, boolean and int fields the field's current value is the default, so
 * it survives when the extra is absent.
 */
package com.alranix.quqioffice.pages.orderDetail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GoodsOrderDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GoodsOrderDetailActivity substitute = (GoodsOrderDetailActivity)target;
    // order_id has no default, so a missing extra leaves orderId null.
    substitute.orderId = substitute.getIntent().getStringExtra("order_id");
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.isPayResult = substitute.getIntent().getBooleanExtra("IS_PAY_RESULT", substitute.isPayResult);
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
  }
}
