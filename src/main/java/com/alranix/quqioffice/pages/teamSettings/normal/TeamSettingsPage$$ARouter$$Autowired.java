/*
 * Copies the QUQI_ID long extra from a TeamSettingsPage's launching intent into its quqiId field
 * when ARouter injects that page; if the extra is missing, the field's current value is kept as
 * the default.
 */
package com.alranix.quqioffice.pages.teamSettings.normal;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamSettingsPage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamSettingsPage substitute = (TeamSettingsPage)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
