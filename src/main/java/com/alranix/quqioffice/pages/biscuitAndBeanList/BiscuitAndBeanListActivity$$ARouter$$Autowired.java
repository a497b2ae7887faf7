/*
 * Copies launch intent extras into BiscuitAndBeanListActivity when ARouter injects it: PAGE_TYPE
 * into isBiscuit and NODE_ID into balance. Each keeps the field's current value when the extra is
 * absent.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BiscuitAndBeanListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BiscuitAndBeanListActivity substitute = (BiscuitAndBeanListActivity)target;
    substitute.isBiscuit = substitute.getIntent().getBooleanExtra("PAGE_TYPE", substitute.isBiscuit);
    substitute.balance = substitute.getIntent().getFloatExtra("NODE_ID", substitute.balance);
  }
}
