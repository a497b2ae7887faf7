/*
 * Copies the launch Intent extras into the routed fields of PicPreviewActivity when ARouter's
 * inject runs for that activity.
 */
package com.alranix.quqioffice.pages.docPreview.picPreview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PicPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PicPreviewActivity substitute = (PicPreviewActivity)target;
    // The int and boolean extras fall back to the field's current value when missing. The two
    // string extras become null when missing.
    substitute.picIndex = substitute.getIntent().getIntExtra("open_pic_index", substitute.picIndex);
    substitute.picDataKey = substitute.getIntent().getStringExtra("open_pic_data_KEY");
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
    substitute.isPrivateSpaceMode = substitute.getIntent().getBooleanExtra("isPrivateSpaceMode", substitute.isPrivateSpaceMode);
  }
}
