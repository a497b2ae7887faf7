/*
 * Copies the launch Intent's extras into the matching VideoPlayerActivity fields when ARouter
 * injects that activity. The int, long and boolean reads pass the field's current value as the
 * default, so a missing key leaves those fields as they were.
 */
package com.alranix.quqioffice.pages.docPreview.videoPlayer;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoPlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoPlayerActivity substitute = (VideoPlayerActivity)target;
    // getStringExtra gives null for an absent key, so requestToken and dirName, unlike the numeric
    // and boolean fields, become null when the extra is missing.
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
    substitute.fileMode7 = substitute.getIntent().getIntExtra("fileMode", substitute.fileMode7);
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.isFromFloat = substitute.getIntent().getBooleanExtra("IS_FROM_FLOAT", substitute.isFromFloat);
    substitute.needUpdatePlayListSize = substitute.getIntent().getBooleanExtra("NEED_UPDATE_PLAY_LIST_SIZE", substitute.needUpdatePlayListSize);
  }
}
