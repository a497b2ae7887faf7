/*
 * Fills CloudFilePickerActivity's routed fields from its launch intent when ARouter injects it.
 */
package com.alranix.quqioffice.pages.cloudFilePicker;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CloudFilePickerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a CloudFilePickerActivity; any other object fails the cast.
    CloudFilePickerActivity substitute = (CloudFilePickerActivity)target;
    // Numeric extras default to the field's current value, so a missing extra leaves the field
    // unchanged.
    substitute.ququiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.ququiId);
    substitute.targetNodeId = substitute.getIntent().getLongExtra("target_node_id", substitute.targetNodeId);
    substitute.selectLocationType = substitute.getIntent().getIntExtra("SELECT_LOCATION_TYPE", substitute.selectLocationType);
    substitute.fileMode = substitute.getIntent().getIntExtra("fileMode", substitute.fileMode);
    // There is no default here: a missing token extra sets the field to null.
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
  }
}
