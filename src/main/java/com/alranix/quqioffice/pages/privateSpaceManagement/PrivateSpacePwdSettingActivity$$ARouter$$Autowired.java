/*
 * Fills PrivateSpacePwdSettingActivity.requestToken from the REQUEST_TOKEN string extra of its
 * launching intent when ARouter injects into that activity.
 */
package com.alranix.quqioffice.pages.privateSpaceManagement;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PrivateSpacePwdSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PrivateSpacePwdSettingActivity substitute = (PrivateSpacePwdSettingActivity)target;
    // If the extra is absent, requestToken stays null and submitPassword returns without a
    // request.
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
  }
}
