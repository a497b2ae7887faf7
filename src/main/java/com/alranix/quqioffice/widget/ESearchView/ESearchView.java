/*
 * A search bar that wraps an inflated layout of hint, input and cancel label, and passes typed
 * text to a SearchListener after a short quiet period. Focus changes drive the visible state:
 * gaining focus shows the cancel label, left-aligns the hint and shows an optional mask view,
 * while losing focus clears the text, hides the keyboard and restores the centred hint. Text edits
 * and the keyboard's search key both go through scheduleSearch, so the listener gets at most one
 * onSearch call per pause in typing. The focusLost flag links the two paths: a search that follows
 * a loss of focus is reported with its second argument true.
 */
package com.alranix.quqioffice.widget.ESearchView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.StyleableAttrs;
import com.alranix.quqioffice.util.InputMethodUtils;
import app.util2.LogUtils;

/**
 * Build it through one of the constructors, which run initView; setOnSearchViewListener may come
 * later, because each callback reads the listener field when it fires.
 */
public class ESearchView extends FrameLayout {
    private View rootView;
    private TextView hintText;
    private EditText searchInput;
    private TextView cancelView;

    private SearchListener listener;

    private View maskLayer;
    // true: 搜索框失去焦点再搜索刷新列表，false:搜索框获取焦点的输入改变时
    boolean focusLost = false;
    // hintText 文字是否需要居中
    boolean centerHint = true;
    boolean enabled = true;

    public ESearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ESearchView(Context context) {
        this(context, null);
    }

    /**
     * Created in initView with no looper argument, so delayed searches run on the looper of the
     * thread that builds the view.
     */
    private Handler handler;
    private Runnable searchRunnable;
    /**
     * Debounce delay in milliseconds that scheduleSearch passes to postDelayed.
     */
    private int searchDelay = 300;

    public ESearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs) {
        handler = new Handler();

        rootView = inflate(context, R.layout.search_bar_edit_layout, null);
        hintText = rootView.findViewById(R.id.tv_hint);
        searchInput = rootView.findViewById(R.id.et_input);
        cancelView = rootView.findViewById(R.id.tv_cancel);

        // One params object is kept and edited in every focus change; each edit is applied by
        // calling setLayoutParams again, since changing a rule alone does not trigger a new
        // layout.
        RelativeLayout.LayoutParams hintLayoutParams = (RelativeLayout.LayoutParams)hintText.getLayoutParams();

        searchInput.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelView.setVisibility(VISIBLE);
                    hintLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    if (maskLayer != null) {
                        maskLayer.setVisibility(VISIBLE);
                    }
                } else {
                    // Set before resetSearch, because clearing the text fires afterTextChanged,
                    // which schedules a search; that search then reports the empty string with the
                    // flag true and clears it.
                    focusLost = true;
                    resetSearch();
                    if (centerHint) {
                        hintLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    if (maskLayer != null) {
                        maskLayer.setVisibility(GONE);
                    }
                }
                hintText.setLayoutParams(hintLayoutParams);
                if (listener != null) {
                    listener.onFocusChange(hasFocus);
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint sits over the input as a placeholder, so it is hidden while any text is
                // present and shown again when the field is emptied.
                if (s != null && s.length() > 0) {
                    hintText.setVisibility(INVISIBLE);
                } else {
                    hintText.setVisibility(VISIBLE);
                }
                // With no listener nothing is posted, so text typed before a listener is set never
                // produces a search.
                if (listener != null) {
                    scheduleSearch();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key is debounced like typing rather than firing at once, and
                // returning true stops the editor's default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (listener != null) {
                        scheduleSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput != null) {
                    // Only clears focus; the focus listener then does the work of hiding the
                    // cancel label, emptying the text and closing the keyboard.
                    searchInput.clearFocus();
                }
            }
        });

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ESearchView);
            String hint = typedArray.getString(5);
            enabled = typedArray.getBoolean(3, true);
            LogUtils.logError("quqi", "enabled: " + enabled);
            if (hint != null) {
                hintText.setText(hint);
            }
            int paddingLeft = typedArray.getDimensionPixelSize(7, 0);
            int paddingTop = typedArray.getDimensionPixelSize(8, 0);
            int paddingRight = typedArray.getDimensionPixelSize(4, 0);
            int paddingBottom = typedArray.getDimensionPixelSize(2, 0);
            rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            int bgRes = typedArray.getResourceId(6, R.drawable.shape_search_bg);
            rootView.findViewById(R.id.rl_search_content_bar).setBackgroundResource(bgRes);
            centerHint = typedArray.getBoolean(0, true);
            if (!centerHint) {
                hintLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                hintText.setLayoutParams(hintLayoutParams);
            }

            typedArray.recycle();
        }

        addView(rootView);
    }

    /**
     * Any touch on the mask clears focus and is consumed, so taps outside the bar close the search
     * state and do not reach the views under the mask.
     */
    public void setMaskLayer(View maskLayer) {
        this.maskLayer = maskLayer;
        if (this.maskLayer != null) {
            this.maskLayer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    clearFocus();
                    return true;
                }
            });
        }
    }

    public void setOnSearchViewListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses a single runnable created on first call, so removeCallbacks can cancel the pending
     * post. Example: typing a, ab and abc within 300 ms cancels the first two posts and calls
     * onSearch once with abc, 300 ms after the last key.
     */
    public void scheduleSearch() {
        if (searchRunnable == null) {
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Text is read when the runnable runs, not when it was scheduled, so the
                        // listener always sees the latest input.
                        listener.onSearch(searchInput.getText().toString(), focusLost);
                        if (focusLost) {
                            focusLost = false;
                        }
                    }
                }
            };
        }
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, searchDelay);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When enabled is false, every touch stops here and none reaches the input or the cancel
        // label. Without attrs, enabled keeps its default of true.
        if (!enabled) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Called from the focus-loss path; setting empty text here re-enters afterTextChanged and
     * schedules the search described above.
     */
    private void resetSearch() {
        if (searchInput == null) {
            return;
        }
        cancelView.setVisibility(GONE);
        InputMethodUtils.hideKeyboard(searchInput);
        searchInput.setText("");
        searchInput.clearFocus();
    }

    public void hideKeyboard() {
        if (searchInput == null) {
            return;
        }
        InputMethodUtils.hideKeyboard(searchInput);
    }

    /**
     * Clearing focus on the frame alone does not clear focus held by the child input, so the input
     * is cleared as well to trigger the focus-loss path.
     */
    @Override
    public void clearFocus() {
        super.clearFocus();
        if (searchInput != null) {
            searchInput.clearFocus();
        }
    }

    /**
     * Does nothing until setMaskLayer has supplied a view.
     */
    public void setMaskVisible(boolean visible) {
        if (maskLayer != null) {
            maskLayer.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
