/*
 * Copies the "file_path" string extra from the target LocalPdfPreviewActivity's intent into its
 * filePath field. Because getStringExtra returns null when the extra is absent, the field is null
 * in that case.
 */
package com.alranix.quqioffice.pages.localPdfPreview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LocalPdfPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LocalPdfPreviewActivity substitute = (LocalPdfPreviewActivity)target;
    substitute.filePath = substitute.getIntent().getStringExtra("file_path");
  }
}
