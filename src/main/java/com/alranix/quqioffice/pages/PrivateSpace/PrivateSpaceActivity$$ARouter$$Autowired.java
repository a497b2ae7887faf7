/*
 * Copies launch extras from the activity's Intent into the matching public fields of the
 * PrivateSpaceActivity passed as target. When an extra is absent, the two longs and the boolean
 * keep the field's current value, while the two strings become null. It also fetches a
 * SerializationService through ARouter and stores it in a field.
 */
package com.alranix.quqioffice.pages.PrivateSpace;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PrivateSpaceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PrivateSpaceActivity substitute = (PrivateSpaceActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.dirIsCollect = substitute.getIntent().getBooleanExtra("DIR_IS_COLLECT", substitute.dirIsCollect);
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
  }
}
