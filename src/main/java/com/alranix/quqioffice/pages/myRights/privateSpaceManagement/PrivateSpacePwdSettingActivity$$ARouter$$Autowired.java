/*
 * ARouter injector for PrivateSpacePwdSettingActivity: when ARouter.inject is called on that
 * activity, it copies the intent's "REQUEST_TOKEN" string extra into requestToken, leaving it null
 * if the extra is absent.
 */
package com.alranix.quqioffice.pages.myRights.privateSpaceManagement;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PrivateSpacePwdSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PrivateSpacePwdSettingActivity substitute = (PrivateSpacePwdSettingActivity)target;
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
  }
}
