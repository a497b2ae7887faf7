/*
 * Action that switches the reader to the color profile named at construction, then resets and
 * repaints the view so the new colors show. It is hidden while that profile is already the active
 * one.
 */
package org.geometerplus.android.fbreader;

class SelectionAction extends FBAndroidAction {
    private String targetValue;

    SelectionAction(FBReader baseActivity, org.geometerplus.fbreader.reader.ReaderApp fbreader,String target) {
        super(baseActivity, fbreader);
        targetValue = target;
    }

    @Override
    protected void execute(Object ... params) {
        final org.geometerplus.fbreader.reader.ReaderApp fbreader = FBReaderWrapper;
        fbreader.viewOptions.colorProfileName.setValue(targetValue);
        fbreader.getViewWidget().reset();
        fbreader.getViewWidget().repaint();
    }

    @Override
    public boolean isVisible() {
        final org.geometerplus.fbreader.reader.ReaderApp fbreader = FBReaderWrapper;
        return !targetValue.equals(fbreader.viewOptions.colorProfileName.getValue());
    }

}
