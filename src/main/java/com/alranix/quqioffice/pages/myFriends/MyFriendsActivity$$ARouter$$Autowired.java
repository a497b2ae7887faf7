/*
 * Copies routed launch parameters into MyFriendsActivity. The activity's initView calls ARouter's
 * inject, which runs inject here and fills the pageType, remainingCount and ququiId fields from
 * the Intent extras PAGE_TYPE, REMAINING_COUNT and QUQI_ID.
 */
package com.alranix.quqioffice.pages.myFriends;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyFriendsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyFriendsActivity substitute = (MyFriendsActivity)target;
    // Each extra falls back to the field's current value, so a missing extra leaves that field
    // unchanged. On a fresh activity that value is zero.
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
    substitute.remainingCount = substitute.getIntent().getIntExtra("REMAINING_COUNT", substitute.remainingCount);
    substitute.ququiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.ququiId);
  }
}
