/*
 * Copies intent extras into the autowired fields of a PdfPreviewActivity when ARouter injects it.
 * The long and int fields fall back to their current values when an extra is absent. The two
 * string fields become null when their extra is missing.
 */
package com.alranix.quqioffice.pages.docPreview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PdfPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PdfPreviewActivity substitute = (PdfPreviewActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
    substitute.fileMode4 = substitute.getIntent().getIntExtra("fileMode", substitute.fileMode4);
  }
}
