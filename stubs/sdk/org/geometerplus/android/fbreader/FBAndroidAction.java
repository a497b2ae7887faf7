// Stand-in for FBReader's FBAndroidAction (not served by any registry): an engine action that
// knows the reader activity and the reader application.
package org.geometerplus.android.fbreader;

import ebook.reader.core.lib.application.BaseApplication;

import org.geometerplus.fbreader.reader.ReaderApp;

public abstract class FBAndroidAction extends BaseApplication.Action {
    protected final FBReader BaseActivity;
    protected final ReaderApp FBReaderWrapper;

    protected FBAndroidAction(FBReader baseActivity, ReaderApp fbreader) {
        this.BaseActivity = baseActivity;
        this.FBReaderWrapper = fbreader;
    }
}
