/*
 * Copies launch extras from the activity's intent into the matching InnerWebPageActivity fields
 * when ARouter's inject is called on it. String extras are read as they are and become null when
 * absent. The long, int and boolean extras fall back to the field's current value.
 */
package com.alranix.quqioffice.pages.webView;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InnerWebPageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException when target is not an InnerWebPageActivity.
    InnerWebPageActivity substitute = (InnerWebPageActivity)target;
    substitute.webPageUrl = substitute.getIntent().getStringExtra("WEB_PAGE_URL");
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.fileMode = substitute.getIntent().getIntExtra("fileMode", substitute.fileMode);
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
    substitute.fileType = substitute.getIntent().getStringExtra("FILE_TYPE");
    substitute.stopAutoBack = substitute.getIntent().getBooleanExtra("STOP_AUTO_BACK", substitute.stopAutoBack);
  }
}
