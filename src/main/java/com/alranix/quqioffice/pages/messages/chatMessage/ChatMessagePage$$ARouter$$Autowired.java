/*
 * Copies the launch intent's extras into a ChatMessagePage's public fields when the router injects
 * it, after fetching the router's SerializationService.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChatMessagePage$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChatMessagePage substitute = (ChatMessagePage)target;
    // Long extras default to the field's current value, so a missing QUQI_ID or NODE_ID keeps it;
    // a missing string extra below becomes null.
    substitute.ququiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.ququiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.chatGroupId = substitute.getIntent().getStringExtra("chat_group_id");
    substitute.chatToken = substitute.getIntent().getStringExtra("chat_token");
  }
}
