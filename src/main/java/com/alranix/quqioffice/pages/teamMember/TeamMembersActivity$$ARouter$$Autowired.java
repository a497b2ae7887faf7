/*
 * Fills TeamMembersActivity's routed fields from its launch intent, reading "PAGE_TYPE" and
 * "QUQI_ID". When an extra is absent, the field keeps its current value.
 */
package com.alranix.quqioffice.pages.teamMember;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamMembersActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamMembersActivity substitute = (TeamMembersActivity)target;
    // Without extras both fields stay 0, so initData rejects the page because quqiId is not
    // positive.
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
