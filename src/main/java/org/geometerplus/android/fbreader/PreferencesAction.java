/*
 * Action that opens the preferences screen for a result with request code 1, optionally going
 * straight to one preference screen named by its argument.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;

import org.geometerplus.android.fbreader.preferences.PreferenceActivity;
import org.geometerplus.android.util.ActivityUtil;

class PreferencesAction extends FBAndroidAction {
    PreferencesAction(FBReader baseActivity, org.geometerplus.fbreader.reader.ReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void execute(Object ... params) {
        final Intent intent =
                new Intent(BaseActivity.getApplicationContext(), PreferenceActivity.class);
        // Only a call with exactly one String argument selects a screen; any other arguments are
        // ignored and the default screen opens.
        if (params.length == 1 && params[0] instanceof String) {
            intent.putExtra(PreferenceActivity.SCREEN_KEY, (String) params[0]);
        }
        ActivityUtil.startActivityForResult(BaseActivity, intent, 1);
    }
}
