/*
 * Fills RecyclerActivity's teamId from the long intent extra "QUQI_ID" when ARouter.inject runs on
 * it; if the extra is absent, the field keeps its current value.
 */
package com.alranix.quqioffice.pages.recycleBin;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecyclerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecyclerActivity substitute = (RecyclerActivity)target;
    substitute.teamId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.teamId);
  }
}
