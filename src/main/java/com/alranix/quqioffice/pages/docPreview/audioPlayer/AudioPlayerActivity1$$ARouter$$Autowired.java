/*
 * Copies launch-intent extras into the fields of an AudioPlayerActivity1 passed to inject.
 */
package com.alranix.quqioffice.pages.docPreview.audioPlayer;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class AudioPlayerActivity1$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = c.a.a.a.c.a_2.b().a(SerializationService.class);
    // The cast throws ClassCastException if target is not an AudioPlayerActivity1.
    AudioPlayerActivity1 substitute = (AudioPlayerActivity1)target;
    // When an extra is absent, the field's current value is passed as the default, so it is kept.
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.treeId = substitute.getIntent().getLongExtra("TREE_ID", substitute.treeId);
    // String reads have no default, so a missing key sets the field to null.
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
    substitute.isPrivateSpaceMode = substitute.getIntent().getBooleanExtra("isPrivateSpaceMode", substitute.isPrivateSpaceMode);
  }
}
