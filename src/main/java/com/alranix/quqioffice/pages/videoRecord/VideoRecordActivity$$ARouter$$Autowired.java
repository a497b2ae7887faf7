/*
 * Copies intent extras into the five route fields of a VideoRecordActivity, using the same keys as
 * its @Autowired annotations. Each lookup passes the field's current value as the default, so a
 * missing extra leaves the field's initializer in place. It also fetches a SerializationService
 * from ARouter and keeps it in a field.
 */
package com.alranix.quqioffice.pages.videoRecord;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoRecordActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {

        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        com.alranix.quqioffice.pages.videoRecord.VideoRecordActivity substitute = (com.alranix.quqioffice.pages.videoRecord.VideoRecordActivity)target;
        substitute.quqiId = substitute.getIntent().getLongExtra("QUQI_ID", substitute.quqiId);

        substitute.treeId = substitute.getIntent().getLongExtra("TREE_ID", substitute.treeId);

        substitute.parentId = substitute.getIntent().getLongExtra("PARENT_ID", substitute.parentId);

        // With no extra, videoQuality stays 1 and maxQuality stays 60 * 1000, the field
        // initializers.
        substitute.videoQuality = substitute.getIntent().getIntExtra("VIDEO_RECTOR_QUALITY", substitute.videoQuality);

        substitute.maxQuality = substitute.getIntent().getIntExtra("VIDEO_RECTOR_MAX_QUALITY", substitute.maxQuality);

    }
}
