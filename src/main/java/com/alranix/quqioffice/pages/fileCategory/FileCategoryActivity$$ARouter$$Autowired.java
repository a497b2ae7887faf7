/*
 * Fills FileCategoryActivity's quqiId and pageType from the QUQI_ID and PAGE_TYPE intent extras
 * when ARouter injects it. A missing extra leaves the field at its current value.
 */
package com.alranix.quqioffice.pages.fileCategory;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FileCategoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FileCategoryActivity substitute = (FileCategoryActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.pageType = substitute.getIntent().getIntExtra("PAGE_TYPE", substitute.pageType);
  }
}
