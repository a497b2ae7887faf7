/*
 * Copies the launching Intent's extras into a ChatDetailActivity passed in as a plain Object; the
 * activity triggers this through ARouter's inject. When an extra is missing, the two long ids keep
 * their current field values, while the three string fields become null.
 */
package com.alranix.quqioffice.pages.chatDetail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChatDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is not a ChatDetailActivity.
    ChatDetailActivity substitute = (ChatDetailActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.chatGroupId = substitute.getIntent().getStringExtra("chat_group_id");
    substitute.chatToken = substitute.getIntent().getStringExtra("chat_token");
  }
}
