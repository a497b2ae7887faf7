/*
 * Copies the CHAT_GROUP_TYPE int extra from the page's launching intent into chatGroupType. When
 * the extra is missing, the field's current value is passed as the default and stays unchanged.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FriendMessagePage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FriendMessagePage substitute = (FriendMessagePage)target;
    substitute.chatGroupType = substitute.getIntent().getIntExtra("CHAT_GROUP_TYPE", substitute.chatGroupType);
  }
}
