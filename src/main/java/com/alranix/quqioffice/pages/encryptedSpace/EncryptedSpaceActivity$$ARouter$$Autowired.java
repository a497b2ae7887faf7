/*
 * Copies the launching Intent's extras into the matching fields of the activity, one key per
 * field. Long and boolean fields pass their current value as the default, so they keep it when the
 * extra is absent.
 */
package com.alranix.quqioffice.pages.encryptedSpace;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EncryptedSpaceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EncryptedSpaceActivity substitute = (EncryptedSpaceActivity)target;
    substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
    substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
    // String extras have no default, so a missing DIR_NAME or REQUEST_TOKEN sets the field to
    // null.
    substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
    substitute.dirIsCollect = substitute.getIntent().getBooleanExtra("DIR_IS_COLLECT", substitute.dirIsCollect);
    substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
    substitute.isFromTransferPage = substitute.getIntent().getBooleanExtra("IS_FROM_TRANSFER_PAGE", substitute.isFromTransferPage);
  }
}
