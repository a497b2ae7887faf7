/*
 * Fills a PicturePreviewActivity's picIndex, requestToken and fileMode from route extras when
 * ARouter injects it. The int fields keep their current values when an extra is absent, while
 * requestToken becomes null.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PicturePreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PicturePreviewActivity substitute = (PicturePreviewActivity)target;
    substitute.picIndex = substitute.getIntent().getIntExtra("open_pic_index", substitute.picIndex);
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
      substitute.fileMode = substitute.getIntent().getIntExtra("fileMode", substitute.fileMode);
  }
}
