/*
 * Action that opens the table-of-contents screen and is visible only when the loaded book has a
 * non-empty table of contents.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;

import org.geometerplus.android.util.ActivityUtil;
import org.geometerplus.fbreader.bookmodel.BookModel;

class TOCAction extends FBAndroidAction {
    TOCAction(FBReader baseActivity, org.geometerplus.fbreader.reader.ReaderApp fbreader) {
        super(baseActivity, fbreader);
    }

    /**
     * False for a null application, for a book model that is not loaded, or for a contents tree
     * with no children; it is static and needs only the application.
     */
    static boolean hasContents(org.geometerplus.fbreader.reader.ReaderApp fbReader) {
        if (fbReader == null) {
            return false;
        }
        final BookModel model = fbReader.model;
        return model != null && model.tocTree.hasChildren();
    }

    @Override
    protected void execute(Object ... params) {
        ActivityUtil.startActivity(
                BaseActivity,
                new Intent(BaseActivity.getApplicationContext(), TOCActivity.class)
        );
    }

    @Override
    public boolean isVisible() {
        return hasContents(FBReaderWrapper);
    }
}
