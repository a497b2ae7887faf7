/*
 * Fills TeamRightsPage's routed fields from the Intent that launched it: PAGE_TYPE goes to
 * pageType and QUQI_ID goes to ququiId. When an extra is absent, the field keeps its current
 * value. It also looks up the SerializationService through ARouter.
 */
package com.alranix.quqioffice.pages.myRights.teamRights;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamRightsPage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamRightsPage substitute = (TeamRightsPage)target;
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
    substitute.ququiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.ququiId);
  }
}
