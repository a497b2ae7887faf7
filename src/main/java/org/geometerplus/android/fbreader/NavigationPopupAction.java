/*
 * Menu action whose selected state mirrors whether the host activity's navigation is visible, and
 * whose execution asks that activity to navigate.
 */
package org.geometerplus.android.fbreader;

public class NavigationPopupAction extends FBAndroidAction {
    NavigationPopupAction(FBReader fbreader, org.geometerplus.fbreader.reader.ReaderApp fbreaderWrapper) {
        super(fbreader, fbreaderWrapper);
    }

    @Override
    public boolean isSelected() {
        return BaseActivity.isNavigationVisible();
    }

    @Override
    protected void execute(Object ... params) {
        BaseActivity.navigate();

    }
}
