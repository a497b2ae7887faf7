/*
 * Connects the reader engine's ReaderApp to a ScrollView that holds one TextView. The engine keeps
 * the book, the start cursor and the font size, and this view turns the engine's paragraph list
 * into text. Every change of position, mode, colours or size ends in redraw. redraw rereads the
 * colours from preferences, sizes the text from the engine's font option and fills the TextView
 * from the start cursor. gotoPosition pushes the old start cursor on history so goBack can return,
 * and the engine calls back through repaint because create registers this view as its widget.
 */
package com.alranix.quqioffice.utils.bookreader.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.reader.OpenCallback;
import com.alranix.quqioffice.util.reader.PrefKeys;
import com.alranix.quqioffice.utils.bookreader.app.BookController;

import ebook.reader.core.lib.application.BaseApplication;

import org.geometerplus.android.fbreader.NavigationPopupController;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.reader.ReaderApp;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.TextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's page: shows the paragraphs of the open book from the engine's text view. In
 * paging mode a tap on the left or right third turns the page and one page is shown; in
 * continuous mode the text from the current position on scrolls. A tap in the middle opens the
 * navigation panel.
 */
public class FBReaderView extends RelativeLayout implements ReaderApp.ViewWidget {

    public enum WidgetMode {
        CONTINUOUS, PAGING
    }

    public interface Listener {
        void onContentChanged(ZLViewEnums.PageIndex index);

        void onBookmarksUpdate();

        void onCloseMenu();
    }

    /**
     * Background colours of the five swatches of the navigation panel; 4 is the dark one.
     */
    private static final int[] BACKGROUNDS = {0xFFFFFFFF, 0xFFF5ECD7, 0xFFDCEBDD, 0xFFE0E8F0, 0xFF1E1E1E};

    /**
     * Created once in create; every engine call this view makes goes through it.
     */
    public ReaderApp app;
    public BookController.BookModel2 book;
    public Listener listener;
    /**
     * Starts as PAGING; create replaces it with the stored mode before anything is drawn.
     */
    public WidgetMode widgetMode = WidgetMode.PAGING;
    private Activity activity;
    private Window window;
    private ScrollView scrollView;
    private TextView pageView;
    /**
     * Stack of start cursors that gotoPosition saves before each jump; goBack pops the newest and
     * loadBook empties it.
     */
    private final List<TextPosition> history = new ArrayList<>();

    public FBReaderView(Context context) {
        super(context);
        create();
    }

    public FBReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public FBReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create();
    }

    /**
     * Order matters here: pageView must exist before applyColors runs at the end, since
     * applyColors sets its text colour.
     */
    private void create() {
        app = new ReaderApp();
        app.setViewWidget(this);
        // The controller is not kept in a field; onTap and setActivity fetch it again from app by
        // the id NavigationPopup.
        new NavigationPopupController(app);
        // Volume keys turn pages in either mode, while taps turn pages only in PAGING mode.
        app.addAction("volumeKeyScrollForward", new BaseApplication.Action() {
            @Override
            protected void execute(Object... params) {
                turnPage(true);
            }
        });
        app.addAction("volumeKeyScrollBackward", new BaseApplication.Action() {
            @Override
            protected void execute(Object... params) {
                turnPage(false);
            }
        });

        scrollView = new ScrollView(getContext());
        pageView = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pageView.setPadding(padding, padding, padding, padding);
        pageView.setLineSpacing(0, 1.3f);
        scrollView.addView(pageView);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX());
                return true;
            }
        });
        // Returning true for every event skips the TextView's own touch handling, so only the
        // gesture detector sees the taps.
        pageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The stored size and the 18 dp default are pixel values, because redraw passes the option
        // to setTextSize in pixels; on a screen of density 2 the default is 36 px.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        app.viewOptions.getTextStyleCollection().getBaseStyle().fontSizeOption.setValue(prefs.getInt(PrefKeys.FONT_SIZE, defaultSize));
        loadWidgetMode(prefs);
        applyColors(prefs);
    }

    private void onTap(float x) {
        int width = getWidth();
        // With a width of 900 px, taps left of 300 go back, taps right of 600 go forward and the
        // middle toggles the panel; in CONTINUOUS mode every tap toggles it.
        if (widgetMode == WidgetMode.PAGING && x < width / 3f) {
            turnPage(false);
        } else if (widgetMode == WidgetMode.PAGING && x > width * 2 / 3f) {
            turnPage(true);
        } else {
            NavigationPopupController popup = (NavigationPopupController) app.getPopupById("NavigationPopup");
            if (popup.isVisible()) {
                popup.dismiss();
            } else {
                popup.show();
            }
        }
    }

    private void turnPage(boolean forward) {
        ZLTextView textView = app.getTextView();
        ZLTextView.PagePosition page = textView.pagePosition();
        // Pages run from 1 to total: going back from page 1 gives target 0, which returns before
        // gotoPage, redraw or the listener.
        int target = forward ? page.current + 1 : page.current - 1;
        if (target < 1 || target > page.total) {
            return;
        }
        textView.gotoPage(target);
        redraw();
        if (listener != null) {
            listener.onContentChanged(forward ? ZLViewEnums.PageIndex.next : ZLViewEnums.PageIndex.previous);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        ((NavigationPopupController) app.getPopupById("NavigationPopup")).attach(activity, this);
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * Changes the mode for this view only; the preference that loadWidgetMode reads is left as it
     * was.
     */
    public void setWidget(WidgetMode mode) {
        widgetMode = mode;
        redraw();
    }

    public void loadWidgetMode(SharedPreferences prefs) {
        String mode = prefs.getString(PrefKeys.VIEW_MODE, "");
        // Only the exact text CONTINUOUS selects continuous mode; the empty default and any other
        // value give PAGING.
        widgetMode = mode.equals(WidgetMode.CONTINUOUS.toString()) ? WidgetMode.CONTINUOUS : WidgetMode.PAGING;
    }

    public void resetWidget() {
        redraw();
    }

    /**
     * Opens the book in the engine at its stored position. A format the engine cannot read goes
     * to onError.
     */
    public void loadBook(BookController.BookModel2 model, OpenCallback callback) {
        try {
            // If the engine throws, the method returns before book and history change, and
            // onSuccess is not called.
            app.openBook(model.book);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        // With no stored info or position, the engine's own starting position is kept.
        if (model.info != null && model.info.position != null) {
            app.getTextView().gotoPosition(model.info.position);
        }
        book = model;
        // Positions saved for the previous book are dropped, so goBack cannot jump to one of them.
        history.clear();
        redraw();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public TextPosition getPosition() {
        return app.getTextView().getStartCursor();
    }

    public void gotoPosition(TextPosition position) {
        if (position == null) {
            return;
        }
        // The position before the jump is saved first; a null target has already returned without
        // saving.
        history.add(getPosition());
        app.getTextView().gotoPosition(position);
        redraw();
    }

    public void gotoPosition(TOCTree.Reference reference) {
        if (reference == null) {
            return;
        }
        // A table-of-contents entry maps to the start of its paragraph: element 0, character 0.
        gotoPosition(new TextPosition(reference.paragraphIndex, 0, 0));
    }

    public boolean canGoBack() {
        return !history.isEmpty();
    }

    public void goBack() {
        if (history.isEmpty()) {
            return;
        }
        // Pops without pushing, so repeated calls unwind the jumps newest first.
        app.getTextView().gotoPosition(history.remove(history.size() - 1));
        redraw();
    }

    public void applyColors(SharedPreferences prefs) {
        String theme = prefs.getString(PrefKeys.THEME, "");
        int mode = prefs.getInt(PrefKeys.BACKGROUND_MODE, 0);
        // Either the dark theme or swatch 4 turns on dark mode, which also switches the engine to
        // its dark colour profile.
        boolean dark = theme.equals(getContext().getString(R.string.Theme_Dark)) || mode == 4;
        // Light modes are clamped to swatches 0 to 3: mode 7 gives swatch 3 and mode -1 gives
        // swatch 0.
        int background = dark ? BACKGROUNDS[4] : BACKGROUNDS[Math.max(0, Math.min(3, mode))];
        setBackgroundColor(background);
        pageView.setTextColor(dark ? 0xFFBBBBBB : Color.BLACK);
        app.viewOptions.colorProfileName.setValue(dark ? "defaultDark" : "defaultLight");
    }

    public void setFontsizeFB(int size) {
        app.viewOptions.getTextStyleCollection().getBaseStyle().fontSizeOption.setValue(size);
        redraw();
    }

    /**
     * The page has no clock of its own; the time is the system status bar's.
     */
    public void updateTime() {
    }

    /**
     * Colours are read again from preferences on each call, so a change saved elsewhere shows on
     * the next redraw.
     */
    public void redraw() {
        applyColors(PreferenceManager.getDefaultSharedPreferences(getContext()));
        pageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.viewOptions.getTextStyleCollection().getBaseStyle().fontSizeOption.getValue());
        ZLTextView textView = app.getTextView();
        List<String> paragraphs = textView.getParagraphs();
        int start = textView.getStartCursor().ParagraphIndex;
        // In PAGING mode at most PARAGRAPHS_PER_PAGE paragraphs are shown, cut at the end of the
        // book: with 12 paragraphs, start 10 and a page size of 5, end is min(12, 15) = 12, so
        // paragraphs 10 and 11 show.
        int end = widgetMode == WidgetMode.PAGING ? Math.min(paragraphs.size(), start + ZLTextView.PARAGRAPHS_PER_PAGE) : paragraphs.size();
        StringBuilder text = new StringBuilder();
        for (int i = start; i < end; i++) {
            // A blank line separates paragraphs; none is added before the first.
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(paragraphs.get(i));
        }
        pageView.setText(text);
        // Each newly filled page starts scrolled to its top.
        scrollView.scrollTo(0, 0);
        // Tells the engine the repaint is done, after the text is in place.
        app.onRepaintFinished();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        redraw();
    }

    @Override
    public void reset() {
    }

    @Override
    public void repaint() {
        redraw();
    }
}
