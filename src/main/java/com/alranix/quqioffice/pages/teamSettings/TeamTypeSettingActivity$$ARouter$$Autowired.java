/*
 * Fills TeamTypeSettingActivity.teamId from the launching Intent's long extra "QUQI_ID". When the
 * extra is absent, the field keeps its current value. ARouter.inject in the activity's initView
 * triggers it.
 */
package com.alranix.quqioffice.pages.teamSettings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamTypeSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamTypeSettingActivity substitute = (TeamTypeSettingActivity)target;
    substitute.teamId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.teamId);
  }
}
