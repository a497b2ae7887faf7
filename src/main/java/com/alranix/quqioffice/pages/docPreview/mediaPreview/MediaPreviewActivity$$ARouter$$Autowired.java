/*
 * Copies launch Intent extras into a MediaPreviewActivity. inject takes the target as a plain
 * Object, casts it and fills the three routed fields, so the activity has to call it before it
 * reads them.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MediaPreviewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MediaPreviewActivity substitute = (MediaPreviewActivity)target;
        // Missing int and boolean extras keep the field's current value as the default, while a
        // missing token string becomes null.
        substitute.openPicIndex = substitute.getIntent().getIntExtra("open_pic_index", substitute.openPicIndex);
        substitute.requestToken = substitute.getIntent().getStringExtra("REQUEST_TOKEN");
        substitute.isPrivateSpaceMode = substitute.getIntent().getBooleanExtra("isPrivateSpaceMode", substitute.isPrivateSpaceMode);
    }
}
