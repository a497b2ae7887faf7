/*
 * Copies the "QUQI_ID" long extra from the launching Intent into the page's teamId, keeping its
 * current value when the extra is missing. It also fetches ARouter's SerializationService.
 */
package com.alranix.quqioffice.pages;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamShareQRCodePage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamShareQRCodePage substitute = (TeamShareQRCodePage)target;
    substitute.teamId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.teamId);
  }
}
