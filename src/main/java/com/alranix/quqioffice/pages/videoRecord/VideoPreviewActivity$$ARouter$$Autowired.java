/*
 * Fills VideoPreviewActivity's @Autowired fields from the launching intent when ARouter.inject is
 * called on it. The id, quality and duration extras fall back to each field's current value when
 * missing, whereas the three string extras are assigned directly.
 */
package com.alranix.quqioffice.pages.videoRecord;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPreviewActivity substitute = (VideoPreviewActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.treeId = substitute.getIntent().getLongExtra("TREE_ID", substitute.treeId);
    substitute.parentId = substitute.getIntent().getLongExtra("PARENT_ID", substitute.parentId);
    substitute.videoQuality = substitute.getIntent().getIntExtra("VIDEO_RECTOR_QUALITY", substitute.videoQuality);
    substitute.maxVideoQuality = substitute.getIntent().getIntExtra("VIDEO_RECTOR_MAX_QUALITY", substitute.maxVideoQuality);
    substitute.duration = substitute.getIntent().getLongExtra("duration", substitute.duration);
    // getStringExtra has no default here, so a missing type, path or coverpath extra overwrites
    // any earlier value with null.
    substitute.fileType = substitute.getIntent().getStringExtra("type");
    substitute.filePath = substitute.getIntent().getStringExtra("path");
    substitute.coverPath = substitute.getIntent().getStringExtra("coverpath");
  }
}
