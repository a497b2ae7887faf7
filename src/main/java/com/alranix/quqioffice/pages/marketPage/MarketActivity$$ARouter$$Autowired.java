/*
 * Copies the PAGE_TYPE and QUQI_ID intent extras into MarketActivity's fields. When an extra is
 * missing, the field keeps its current value as the default.
 */
package com.alranix.quqioffice.pages.marketPage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MarketActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be a MarketActivity, or the cast throws.
    MarketActivity substitute = (MarketActivity)target;
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
