/*
 * Copies two launch extras from a MainActivity intent into that activity's autowired fields
 * whenever ARouter injects it.
 */
package com.alranix.quqioffice.pages.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looks up the serialization service on each inject; the two extras read below do not use it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    // A missing extra leaves filePaths null, and a non-string-list payload fails at first use.
    substitute.filePaths = (java.util.ArrayList<java.lang.String>)substitute.getIntent().getSerializableExtra("FILE_PATHS_STR");
    // Passing the current field as the default keeps the old value when the intent has no action
    // extra.
    substitute.mainActionType = substitute.getIntent().getIntExtra("main_action_type", substitute.mainActionType);
  }
}
