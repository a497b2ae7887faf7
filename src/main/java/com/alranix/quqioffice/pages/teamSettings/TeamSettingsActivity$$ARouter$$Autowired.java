/*
 * Copies the launching intent's long extra QUQI_ID into the target activity's quqiId, passing the
 * field's current value as the default so a missing extra leaves it unchanged.
 */
package com.alranix.quqioffice.pages.teamSettings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamSettingsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamSettingsActivity substitute = (TeamSettingsActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
