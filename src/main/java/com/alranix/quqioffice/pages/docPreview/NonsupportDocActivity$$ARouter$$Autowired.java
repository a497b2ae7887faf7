/*
 * Copies the launching intent's extras into the matching public fields of a NonsupportDocActivity
 * passed in as the target. The three id fields and fileMode3 keep their current value when their
 * extra is missing. The three string fields become null when theirs is missing, because
 * getStringExtra returns null for an absent key.
 */
package com.alranix.quqioffice.pages.docPreview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NonsupportDocActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a NonsupportDocActivity, or this cast throws ClassCastException.
    NonsupportDocActivity substitute = (NonsupportDocActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.treeId = substitute.getIntent().getLongExtra("TREE_ID", substitute.treeId);
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.fileType = substitute.getIntent().getStringExtra("FILE_TYPE");
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
    substitute.fileMode3 = substitute.getIntent().getIntExtra("fileMode", substitute.fileMode3);
  }
}
