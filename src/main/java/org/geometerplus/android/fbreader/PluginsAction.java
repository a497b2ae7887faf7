/*
 * Action that opens the plugin list screen, starting PluginListActivity directly from the host
 * activity.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;

class PluginsAction extends FBAndroidAction {
    PluginsAction(FBReader baseActivity, org.geometerplus.fbreader.reader.ReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void execute(Object ... params) {
        BaseActivity.startActivity(
                new Intent(BaseActivity, PluginListActivity.class)
        );
    }
}
