/*
 * Fills SystemMessagePage.chatGroupType from the intent extra "CHAT_GROUP_TYPE" and keeps the
 * field's current value when the extra is absent.
 */
package com.alranix.quqioffice.pages.messages.systemMessage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SystemMessagePage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SystemMessagePage substitute = (SystemMessagePage)target;
    // The field's current value is the default, so a missing extra leaves it unchanged.
    substitute.chatGroupType = substitute.getIntent().getIntExtra("CHAT_GROUP_TYPE", substitute.chatGroupType);
  }
}
