/*
 * Injector for PdfPreviewActivity. inject copies the file_path intent extra into the activity's
 * filePath field.
 */
package com.alranix.quqioffice.pages.pdfPreview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PdfPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires target to be a PdfPreviewActivity; any other type throws
    // ClassCastException.
    PdfPreviewActivity substitute = (PdfPreviewActivity)target;
    substitute.filePath = substitute.getIntent().getStringExtra("file_path");
  }
}
