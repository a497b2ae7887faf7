/*
 * Copies the routed intent extras QUQI_ID, NODE_ID, FILE_TYPE and TEAM_NAME into the matching
 * public fields of a FileShareDetailPage. The page requests this through ARouter.inject in
 * initView.
 */
package com.alranix.quqioffice.pages.fileShareManagement.detailPage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FileShareDetailPage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FileShareDetailPage substitute = (FileShareDetailPage)target;
    // If QUQI_ID is absent, the field keeps its current value (0 on a fresh page). The three
    // string fields become null when their extras are absent.
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getStringExtra("NODE_ID");
    substitute.fileType = substitute.getIntent().getStringExtra("FILE_TYPE");
    substitute.teamName = substitute.getIntent().getStringExtra("TEAM_NAME");
  }
}
