/*
 * Copies the QUQI_ID long extra from the launching intent into a TeamManagementPage's teamId field
 * when ARouter injects that page.
 */
package com.alranix.quqioffice.pages.teamSettings.superteam.management;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamManagementPage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamManagementPage substitute = (TeamManagementPage)target;
    // The field's current value is the fallback, so a missing extra leaves teamId unchanged, which
    // is 0 on a fresh page.
    substitute.teamId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.teamId);
  }
}
