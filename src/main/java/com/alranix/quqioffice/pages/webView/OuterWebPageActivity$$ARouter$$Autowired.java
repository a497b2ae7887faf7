/*
 * Copies the "WEB_PAGE_URL" and "WEB_PAGE_TITLE" string extras from the activity's launching
 * Intent into its url and title fields when the router injects it. A missing extra leaves that
 * field null, and the target must be an OuterWebPageActivity for the cast to succeed.
 */
package com.alranix.quqioffice.pages.webView;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OuterWebPageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OuterWebPageActivity substitute = (OuterWebPageActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("WEB_PAGE_URL");
    substitute.title = substitute.getIntent().getStringExtra("WEB_PAGE_TITLE");
  }
}
