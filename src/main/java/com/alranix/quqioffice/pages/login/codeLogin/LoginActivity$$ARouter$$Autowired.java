/*
 * When ARouter injects a LoginActivity, copies the IS_OTHER_DEVICE_LOGIN boolean extra from the
 * activity's current intent into its isOtherDeviceLogin field.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        LoginActivity substitute = (LoginActivity)target;
        // If the extra is absent, the field keeps its current value as the default.
        substitute.isOtherDeviceLogin = substitute.getIntent().getBooleanExtra("IS_OTHER_DEVICE_LOGIN", substitute.isOtherDeviceLogin);
    }
}
