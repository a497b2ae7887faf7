/*
 * Action that asks the reader application to reload the current book.
 */
package org.geometerplus.android.fbreader;

class ReloadAction extends FBAndroidAction {
    ReloadAction(FBReader baseActivity, org.geometerplus.fbreader.reader.ReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    @Override
    protected void execute(Object ... params) {
        FBReaderWrapper.reloadBook();
    }
}
