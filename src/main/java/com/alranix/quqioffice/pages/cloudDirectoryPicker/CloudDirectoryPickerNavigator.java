/*
 * Small builder that opens the directory picker through ARouter. It passes the config as a
 * parcelable extra under the key that the activity's @Autowired field reads. navigate starts the
 * picker plainly. navigateForResult starts it from the given activity with a request code, so the
 * result returns to that activity.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class CloudDirectoryPickerNavigator {

    private CloudDirectoryPickerConfig config;

    public static CloudDirectoryPickerNavigator create() {
        return new CloudDirectoryPickerNavigator();
    }

    public CloudDirectoryPickerNavigator withConfig(CloudDirectoryPickerConfig config) {
        this.config = config;
        return this;
    }

    public void navigate() {
        // The path must match the @Route on CloudDirectoryPickerActivity.
        Postcard card = ARouter.getInstance().build("/app/cloudPathPicker");
        card.withParcelable("CLOUD_DISK_PATH_CONFIG", config)
                .navigation();
    }

    public void navigateForResult(Activity activity, int requestCode) {
        ARouter.getInstance()
                .build("/app/cloudPathPicker")
                .withParcelable("CLOUD_DISK_PATH_CONFIG", config)
                .navigation(activity,requestCode);
    }
}
