/*
 * Copies the long QUQI_ID extra from the launching intent into TeamSettingsPage.quqiId and keeps
 * the field's current value when the extra is absent; TeamSettingsPage runs it through ARouter's
 * inject call in initView.
 */
package com.alranix.quqioffice.pages.teamSettings.superteam;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamSettingsPage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamSettingsPage substitute = (TeamSettingsPage)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
