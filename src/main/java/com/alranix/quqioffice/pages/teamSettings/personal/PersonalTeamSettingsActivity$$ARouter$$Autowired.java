/*
 * Fills PersonalTeamSettingsActivity's quqiId from the launching intent's "QUQI_ID" long extra
 * whenever inject is called on that activity.
 */
package com.alranix.quqioffice.pages.teamSettings.personal;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PersonalTeamSettingsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PersonalTeamSettingsActivity substitute = (PersonalTeamSettingsActivity)target;
    // Passing the field itself as the default means a missing extra leaves quqiId unchanged, which
    // is 0 for a fresh activity.
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
