/*
 * Fills a FileListActivity's four routed fields from the extras of its launch intent when
 * ARouter's inject runs on it.
 */
package com.alranix.quqioffice.pages.fileList;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FileListActivity$$ARouter$$Autowired implements ISyringe {
   private SerializationService serializationService;

   @Override
   public void inject(Object target) {
      this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
      FileListActivity substitute = (FileListActivity)target;
      substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
      substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
      // Unlike the other three reads, this one has no fallback, so a missing DIR_NAME extra sets
      // dirName to null.
      substitute.dirName = substitute.getIntent().getStringExtra("DIR_NAME");
      substitute.dirIsCollect = substitute.getIntent().getBooleanExtra("DIR_IS_COLLECT", substitute.dirIsCollect);
   }
}
