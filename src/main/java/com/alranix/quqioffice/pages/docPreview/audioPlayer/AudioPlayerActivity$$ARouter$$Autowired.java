/*
 * Fills an AudioPlayerActivity's routed fields from the extras of its launch Intent when ARouter
 * injection runs, after looking up the SerializationService through the router.
 */
package com.alranix.quqioffice.pages.docPreview.audioPlayer;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AudioPlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AudioPlayerActivity substitute = (AudioPlayerActivity)target;
    // Numeric extras fall back to the field's current value when the key is absent, but the two
    // string extras below have no fallback and become null.
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
    substitute.fileMode = substitute.getIntent().getIntExtra("fileMode", substitute.fileMode);
  }
}
