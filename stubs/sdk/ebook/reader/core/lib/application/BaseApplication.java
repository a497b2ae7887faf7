// Stand-in for the e-book engine's application core (FBReader's ZLApplication, renamed in the
// reader library that this app used; not served by any registry): keeps the named actions and
// popups and which popup is showing.
package ebook.reader.core.lib.application;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApplication {
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, PopupPanel> popups = new HashMap<>();
    private PopupPanel activePopup;

    public final void addAction(String actionId, Action action) {
        actions.put(actionId, action);
    }

    public final void runAction(String actionId, Object... params) {
        Action action = actions.get(actionId);
        if (action != null && action.isVisible()) {
            action.execute(params);
        }
    }

    public final PopupPanel getPopupById(String id) {
        return popups.get(id);
    }

    public final void showPopup(String id) {
        hideActivePopup();
        activePopup = popups.get(id);
        if (activePopup != null) {
            activePopup.onShow();
        }
    }

    public final void hideActivePopup() {
        if (activePopup != null) {
            PopupPanel popup = activePopup;
            activePopup = null;
            popup.onHide();
        }
    }

    /**
     * This stub only tells each popup to update, whereas FBReader's ZLApplication also refreshes
     * its window first.
     */
    public final void onRepaintFinished() {
        for (PopupPanel popup : popups.values()) {
            popup.onUpdate();
        }
    }

    public abstract static class Action {
        protected abstract void execute(Object... params);

        public boolean isVisible() {
            return true;
        }

        public boolean isSelected() {
            return false;
        }
    }

    public abstract static class PopupPanel {
        protected final BaseApplication fbReader;

        protected PopupPanel(BaseApplication application) {
            this.fbReader = application;
            application.popups.put(getPopupId(), this);
        }

        public abstract String getPopupId();

        protected abstract void onShow();

        protected abstract void onHide();

        protected abstract void onUpdate();
    }
}
