/*
 * Helpers that the widget tests share for acting on the screen through the app driver and for
 * reading or seeding the server's state. Screen helpers search the shown windows, act on a view,
 * and then let the app run for the given milliseconds so that its reaction has happened before the
 * test asserts. State helpers hold the lock of the server's state object for each whole read or
 * change, so no other code that takes the same lock sees a half-built file, share or private
 * space.
 */
package com.alranix.quqioffice.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;


/**
 * What the widget tests do on the screen beyond AppDriver: tap the home banner, drag a wheel, tap
 * a linked word, press back on a dialog and read the download folder.
 */
public abstract class WidgetPageTest extends AppTest {

    /** Taps the page of the home banner that shows. */
    protected void tapBanner(long millis) {
        // The page in view is the child whose left edge equals the pager's scroll offset; while a
        // swipe is between pages no child matches and the method throws.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) app.find(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                app.idle(millis);
                return;
            }
        }
        throw new IllegalStateException("no banner page shows");
    }

    /**
     * Walks up from the view showing the skin's name to the nearest ancestor that holds an
     * iv_checkbox (its list row), and reports whether that box is visible.
     */
    protected boolean checked(String skinName) {
        View item = app.find(skinName);
        while (item.findViewById(R.id.iv_checkbox) == null) {
            item = (View) item.getParent();
        }
        return item.findViewById(R.id.iv_checkbox).getVisibility() == View.VISIBLE;
    }

    /** The folder that the download list names ("文件下载至：..."). */
    protected java.io.File downloadDir() {
        // Takes the first visible text with the prefix and turns the rest of it into the path;
        // null when no such text shows.
        for (String text : app.visibleTexts()) {
            if (text.startsWith("文件下载至：")) {
                return new java.io.File(text.substring("文件下载至：".length()));
            }
        }
        return null;
    }

    /** Whether a text on the screen contains the given words. */
    protected boolean shows(String words) {
        for (String text : app.visibleTexts()) {
            if (text.contains(words)) {
                return true;
            }
        }
        return false;
    }

    protected static java.util.Map<String, Object> bulletin(int id, int type, String title, String link, long time) {
        // A LinkedHashMap keeps the keys in the order they are put; the content is always the
        // title plus a fixed suffix, and callers may add more keys, as the blocking test adds
        // "block".
        java.util.Map<String, Object> bulletin = new java.util.LinkedHashMap<>();
        bulletin.put("id", id);
        bulletin.put("type", type);
        bulletin.put("title", title);
        bulletin.put("content", title + "开始了");
        bulletin.put("link", link);
        bulletin.put("update_time", time);
        return bulletin;
    }

    /** A file of the team, shared by the account earlier. */
    protected void share(ServerState.Account account, ServerState.Team team, String name) {
        synchronized (server.state()) {
            // The file is 100 zero bytes put in the team's root folder, uploaded in the account's
            // name.
            ServerState.Node node = FilesApi.addFile(server.state(), team.quqiId, team.rootNodeId, name, new byte[100], account.passportId);
            ServerState.Share share = new ServerState.Share();
            share.id = server.state().nextId();
            share.quqiId = team.quqiId;
            share.nodeId = node.nodeId;
            share.ownerId = account.passportId;
            share.code = server.state().newToken();
            // Expiry is in seconds, not milliseconds: now plus 7 × 86400 = 604800 s, seven days
            // on.
            share.expireTime = System.currentTimeMillis() / 1000 + 7 * 86400;
            server.state().shares.add(share);
        }
    }

    /** Drags the wheel up by the given number of rows, holds it there, lets go and lets it settle. */
    protected void drag(com.weigan.loopview.LoopView wheel, int rows) {
        // The wheel is treated as seven rows high, so with a height of 700 and rows = 2 the finger
        // ends 200 px above the middle.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float row = wheel.getHeight() / 7f;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each a tenth of the way; in the example above each step lifts
        // the finger 20 px.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20,
                    android.view.MotionEvent.ACTION_MOVE, x, y - row * rows * i / 10, 0));
        }
        // A last move to the same spot at 500 ms stands for the hold, so the finger has not moved
        // for a while when it lifts at 520 ms.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500,
                android.view.MotionEvent.ACTION_MOVE, x, y - row * rows, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 520,
                android.view.MotionEvent.ACTION_UP, x, y - row * rows, 0));
        app.idle(1000);
    }

    protected long rootOf(ServerState.Account account) {
        synchronized (server.state()) {
            return server.state().teams.get(account.personalQuqiId).rootNodeId;
        }
    }

    /** Whether a dialog or popup lies over the page. */
    protected boolean dialogShows() {
        // Any top window whose type is not the page's own window type counts as a dialog or popup.
        return ((android.view.WindowManager.LayoutParams) app.topWindow().getLayoutParams()).type
                != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    protected java.util.List<String> folders(ServerState.Account account) {
        java.util.List<String> names = new java.util.ArrayList<>();
        synchronized (server.state()) {
            for (ServerState.Node node : server.state().nodes.values()) {
                // Secret nodes and the personal root itself are left out, so a fresh account gives
                // an empty list; the order follows the iteration order of the state's node map.
                if (node.dir && !node.secret && node.quqiId == account.personalQuqiId && node.nodeId != rootOf(account)) {
                    names.add(node.name);
                }
            }
        }
        return names;
    }

    protected char onOff(ServerState.Account account, int index) {
        synchronized (server.state()) {
            // Throws if the account's string is shorter than index + 1.
            return account.onOff.charAt(index);
        }
    }

    /** The account's private space, opened with the password, holding one file. */
    protected ServerState.Node privateSpaceWith(ServerState.Account account, String password, String fileName) {
        synchronized (server.state()) {
            // Builds the private space by hand: a secret root folder, the team attributes that
            // point to it, hold its password and mark it open (1), and one secret file with fixed
            // text bytes.
            ServerState.Team personal = server.state().team(account.personalQuqiId);
            ServerState.Node root = new ServerState.Node();
            root.nodeId = server.state().nextId();
            root.quqiId = personal.quqiId;
            root.name = "私密空间";
            root.dir = true;
            root.secret = true;
            root.ownerId = account.passportId;
            server.state().nodes.put(root.nodeId, root);
            personal.attrs.put("secret_root", root.nodeId);
            personal.attrs.put("secret_password", password);
            personal.attrs.put("secret_open", 1);
            ServerState.Node file = FilesApi.addFile(server.state(), personal.quqiId, root.nodeId, fileName, "日记".getBytes(), account.passportId);
            file.secret = true;
            return file;
        }
    }

    /** Taps the linked words of a text, as a finger on them does. */
    protected void tapClause(String words, long millis) {
        // windows() lists the bottom window first, so a matching text in a lower window is taken
        // before one in a dialog above it.
        for (View window : app.windows()) {
            TextView text = clauseText(window, words);
            if (text != null) {
                android.text.Spanned spanned = (android.text.Spanned) text.getText();
                int start = spanned.toString().indexOf(words);
                // Calls every clickable span that overlaps the words directly, without touch
                // events; if the text holds no such span, nothing is clicked, but the looper still
                // runs.
                for (android.text.style.ClickableSpan span : spanned.getSpans(start, start + words.length(), android.text.style.ClickableSpan.class)) {
                    span.onClick(text);
                }
                app.idle(millis);
                return;
            }
        }
        throw new IllegalStateException("no link \"" + words + "\" on the screen");
    }

    private static TextView clauseText(View view, String words) {
        // A hidden view hides its whole subtree, so the search skips it; only a TextView whose
        // text is Spanned and contains the words can match.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned
                && ((TextView) view).getText().toString().contains(words)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = clauseText(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
