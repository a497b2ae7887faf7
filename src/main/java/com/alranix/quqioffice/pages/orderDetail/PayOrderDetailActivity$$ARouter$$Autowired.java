/*
 * Copies route extras from the launching Intent into a PayOrderDetailActivity. QUQI_ID becomes the
 * orderId string, and PAGE_TYPE becomes pageType, which keeps its current value (0 for a fresh
 * activity) when the extra is absent.
 */
package com.alranix.quqioffice.pages.orderDetail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PayOrderDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PayOrderDetailActivity substitute = (PayOrderDetailActivity)target;
    substitute.orderId = substitute.getIntent().getStringExtra("QUQI_ID");
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
  }
}
