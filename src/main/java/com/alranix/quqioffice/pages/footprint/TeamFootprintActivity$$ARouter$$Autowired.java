/*
 * Fills the activity's quqiId from the launching Intent's QUQI_ID long extra when inject is
 * called; with no such extra the field keeps its current value, 0 unless set earlier.
 */
package com.alranix.quqioffice.pages.footprint;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamFootprintActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamFootprintActivity substitute = (TeamFootprintActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
  }
}
