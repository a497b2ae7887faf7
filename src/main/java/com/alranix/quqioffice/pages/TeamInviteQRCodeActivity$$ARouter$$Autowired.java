/*
 * Copies the "QUQI_ID" long extra from the target activity's intent into its quqiId field, using
 * the field's current value as the default when the extra is missing. The target must be a
 * TeamInviteQRCodeActivity, or the cast fails.
 */
package com.alranix.quqioffice.pages;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TeamInviteQRCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TeamInviteQRCodeActivity substitute = (TeamInviteQRCodeActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID",substitute.quqiId);
  }
}
