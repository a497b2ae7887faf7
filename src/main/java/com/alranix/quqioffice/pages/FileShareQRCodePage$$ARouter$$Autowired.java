/*
 * Copies the routing extras from the page's launch intent into its fields when ARouter injects
 * that page. Primitive fields fall back to their current values when the extra is missing, while
 * string fields become null.
 */
package com.alranix.quqioffice.pages;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class FileShareQRCodePage$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // The serialization service is looked up on each call but no field here uses it.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FileShareQRCodePage substitute = (FileShareQRCodePage) target;
        // Missing "QUQI_ID" leaves quqiId unchanged, since the current value is passed as the
        // default.
        substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);
        substitute.nodeId = substitute.getIntent().getLongExtra("NODE_ID", substitute.nodeId);
        // getStringExtra has no default, so an absent extra overwrites any earlier value with
        // null.
        substitute.fileType = substitute.getIntent().getStringExtra("FILE_TYPE");
        substitute.fileName = substitute.getIntent().getStringExtra("FILE_NAME");
        substitute.fileSuffix = substitute.getIntent().getStringExtra("FILE_SUFFIX");
        substitute.expireDays = substitute.getIntent().getIntExtra("EXPIRE_DAYS", substitute.expireDays);
        substitute.isEncrypt = substitute.getIntent().getBooleanExtra("IS_ENCRYPT", substitute.isEncrypt);
    }
}
