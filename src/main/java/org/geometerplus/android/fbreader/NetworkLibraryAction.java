/*
 * Action that opens the network library screen by starting NetworkLibraryPrimaryActivity from the
 * host activity through ActivityUtil, using an intent built on the application context.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;

import org.geometerplus.android.fbreader.network.NetworkLibraryPrimaryActivity;
import org.geometerplus.android.util.ActivityUtil;

class NetworkLibraryAction extends FBAndroidAction {
    NetworkLibraryAction(FBReader baseActivity, org.geometerplus.fbreader.reader.ReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void execute(Object ... args) {
        ActivityUtil.startActivity(
                BaseActivity,
                new Intent(BaseActivity.getApplicationContext(), NetworkLibraryPrimaryActivity.class)
        );
    }
}
