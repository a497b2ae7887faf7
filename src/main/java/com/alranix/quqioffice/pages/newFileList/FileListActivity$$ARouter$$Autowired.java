/*
 * Copies the launch extras from the target activity's Intent into its fields. QUQI_ID and NODE_ID
 * are read as longs and DIR_IS_COLLECT as a boolean, each using the field's current value as the
 * default, so a missing extra leaves that field unchanged. A missing DIR_NAME sets dirName to
 * null.
 */
package com.alranix.quqioffice.pages.newFileList;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FileListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FileListActivity substitute = (FileListActivity)target;
    substitute.ququiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.ququiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.isCollect = substitute.getIntent().getBooleanExtra("DIR_IS_COLLECT", substitute.isCollect);
  }
}
