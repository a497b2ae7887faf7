/*
 * Drives the reader's navigation overlay: a panel inflated into a host layout that holds a page
 * slider, previous and next chapter buttons, a catalog button, background swatches and a font-size
 * settings pane. attach stores the activity and layout; show captures the start position and
 * requests the popup by id, and onShow inflates the panel if needed and syncs the slider to the
 * current page. User input becomes either direct jumps in the text view or EventBus messages such
 * as showCatalog, setFontsize and updateBackgroundColor. releaseIfOwnedBy drops the panel when its
 * activity goes away, so a later onShow inflates a fresh one.
 */
package org.geometerplus.android.fbreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ebook.reader.core.lib.application.BaseApplication;
import ebook.reader.core.ui.R;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.event.EventMessage;
import org.geometerplus.fbreader.reader.options.ViewOptions;
import org.geometerplus.fbreader.util.DensityUtil;
import org.geometerplus.fbreader.util.StatusBarUtil;
import org.geometerplus.fbreader.widget.EImageTextButton;
import org.geometerplus.fbreader.widget.ToastUtil;
import org.geometerplus.zlibrary.text.view.FixedPosition;
import org.geometerplus.zlibrary.text.view.TextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.greenrobot.eventbus.EventBus;

public final class NavigationPopupController extends BaseApplication.PopupPanel {

    /**
     * Set only by attach; the activity whose layout receives the panel and whose context supplies
     * status bar height, preferences, toasts and the font-size views.
     */
    private volatile Activity activity;
    private volatile RelativeLayout layout;
    /**
     * Inflated panel: null until the first onShow after attach, and null again after
     * releaseIfOwnedBy; most methods check it before use.
     */
    private volatile NavigationWindow navigationWindow;
    /**
     * Text position captured by show from the view's start cursor; cleared by dismiss, and the
     * catalog button acts only while it is set.
     */
    private FixedPosition textView;

    private final org.geometerplus.fbreader.reader.ReaderApp reader;

    public NavigationPopupController(org.geometerplus.fbreader.reader.ReaderApp reader) {
        super(reader);
        this.reader = reader;
    }

    /**
     * True while the user drags the page slider, so onUpdate does not move the thumb under the
     * finger.
     */
    private volatile boolean tracking;
    /**
     * Slider positions are zero-based pages: for a 10-page book on page 3, max becomes 9 and
     * progress 2. Values are written only when they differ from the current ones.
     */
    private void syncSlider() {
        final android.widget.SeekBar slider = (android.widget.SeekBar)navigationWindow.findViewById(R.id.navigation_slider);
        final ZLTextView.PagePosition areaReference = reader.getTextView().pagePosition();

        if (slider.getMax() != areaReference.total - 1 ||
                slider.getProgress() != areaReference.current - 1) {
            slider.setMax(areaReference.total - 1);
            slider.setProgress(areaReference.current - 1);
        }
    }

    /**
     * Clears the captured position, then, only if both host and app exist, hides the active popup
     * and resets and repaints the view widget.
     */
    public void dismiss() {
        textView = null;
        if (fbReader != null && reader != null) {
            fbReader.hideActivePopup();
            reader.getViewWidget().reset();
            reader.getViewWidget().repaint();
        }
    }

    public boolean isVisible() {
        if (navigationWindow != null) {
            return navigationWindow.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Does nothing while a panel exists and is not GONE. Otherwise it clears tracking, captures
     * the start position only if none is held from an earlier show, and requests the popup by its
     * id.
     */
    public void show() {
        if (navigationWindow != null && navigationWindow.getVisibility() != View.GONE) {
            return;
        }
        tracking = false;
        if (textView == null) {
            textView = new FixedPosition(reader.getTextView().getStartCursor());
        }
        fbReader.showPopup(getPopupId());
    }

    /**
     * Title and right-icon state are kept here so createPanel can apply them to a panel inflated
     * after the setters were called.
     */
    private String title;
    private boolean rightIconHidden;
    private LinearLayout bottomBar;
    private ConstraintLayout settingsPanel;

    @Override
    protected void onHide() {
        if (navigationWindow != null) {
            navigationWindow.hide();
        }
    }

    @Override
    protected void onShow() {
        // Builds the panel for the attached activity, which is a no-op when one already exists for
        // it; the panel always reopens on the bottom bar rather than the settings pane, then is
        // shown and synced.
        if(activity != null){
            createPanel(activity, layout);
        }
        if (navigationWindow == null) {
            return;
        }
        if (bottomBar != null && settingsPanel != null) {
            settingsPanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        navigationWindow.show();
        syncSlider();
    }

    @Override
    protected void onUpdate() {
        // Skips syncing while the user is dragging or before any panel exists.
        if (!tracking && navigationWindow != null) {
            syncSlider();
        }
    }

    /**
     * Returns the base text style's font size option, or 25 when the app or its view options are
     * missing.
     */
    public int getFontSize() {
        int fontSize = 25;
        if (reader != null) {
            ViewOptions readerView = reader.viewOptions;
            if (readerView != null) {
                fontSize = readerView.getTextStyleCollection().getBaseStyle().fontSizeOption.getValue();
            }
        }
        return fontSize;
    }

    private void createPanel(Activity activity,
                             RelativeLayout layout) {
        // Reuses the existing panel only when it belongs to this same activity; otherwise the
        // panel is inflated again into the given layout.
        if (navigationWindow != null &&
                activity == navigationWindow.getContext()) {
            return;
        }

        activity.getLayoutInflater().inflate(R.layout.navigation_panel, layout);
        navigationWindow = layout.findViewById(R.id.navigation_panel);

        // Tapping the panel background dismisses the popup.
        navigationWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final android.widget.SeekBar slider = navigationWindow.findViewById(R.id.navigation_slider);

        setTitle(title);

        slider.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            private void setReaderProgress(int progress) {
                final ZLTextView view = reader.getTextView();
                // The page arrives one-based: slider position 0 comes in as 1 and goes home, while
                // position 4 comes in as 5 and calls gotoPage(5).
                if (progress == 1) {
                    view.gotoHome();
                } else {
                    view.gotoPage(progress);
                }
                // The widget is reset and repainted after each jump so the new page is drawn.
                reader.getViewWidget().reset();
                reader.getViewWidget().repaint();
            }

            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags move the text; the setProgress calls in syncSlider report
                    // fromUser false, so they cannot trigger a jump.
                    setReaderProgress(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                tracking = false;
            }
        });

        final EImageTextButton catalogButton = navigationWindow.findViewById(R.id.bt_catalog);
        final EImageTextButton themeButton = navigationWindow.findViewById(R.id.bt_theme);
        // The theme button is hidden, though the shared listener below still handles it.
        themeButton.setVisibility(View.GONE);
        final EImageTextButton settingButton = navigationWindow.findViewById(R.id.bt_setting);
        final ImageView iv_select_tag = navigationWindow.findViewById(R.id.iv_select_tag);

        final ImageView right_icon = navigationWindow.findViewById(R.id.iv_right_icon);
        // Applies the state stored by setRightIconHidden, which may have been set before this
        // panel existed.
        right_icon.setVisibility(rightIconHidden ? View.GONE : View.VISIBLE);
        bottomBar = navigationWindow.findViewById(R.id.ll_bottom);
        settingsPanel = navigationWindow.findViewById(R.id.ll_settings);

        final View statusBar =  navigationWindow.findViewById(R.id.status_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
        // Sizes the spacer view to the status bar height of the attached activity.
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this.activity);
        statusBar.setLayoutParams(layoutParams);

        // A freshly built panel starts on the bottom bar with the settings pane hidden.
        bottomBar.setVisibility(View.VISIBLE);
        settingsPanel.setVisibility(View.GONE);

        // One listener serves every button, dispatching by view identity or by view id.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @SuppressLint("ShowToast")
            public void onClick(View view) {
                final FixedPosition textView = NavigationPopupController.this.textView;
                // The catalog request needs a captured position; the popup is dismissed before the
                // event is posted.
                if (view == catalogButton && textView != null) {
                    dismiss();
                    EventBus.getDefault().post(new EventMessage<>("showCatalog"));
                } else if (view == themeButton) {
                    EventBus.getDefault().post(new EventMessage<>("updateTheme"));
                } else if (view == settingButton) {
                    // The font-size range is 12 to 40 dp converted to pixels, and the current base
                    // font size sets the initial thumb; then the bottom bar is swapped for the
                    // settings pane.
                    setupFontSizeControls(DensityUtil.dp2px(NavigationPopupController.this.activity, 12.0F),
                            DensityUtil.dp2px(NavigationPopupController.this.activity, 40.0F), getFontSize());
                    if (bottomBar != null && settingsPanel != null) {
                        bottomBar.setVisibility(View.GONE);
                        settingsPanel.setVisibility(View.VISIBLE);
                    }
                } else if (view.getId() == R.id.tv_previous) {
                    // Chapter stepping starts from the current TOC entry and jumps to the start of
                    // the neighbouring entry's paragraph; with no neighbour or no reference, a
                    // toast is shown instead.
                    TOCTree book = reader.getPreviousTOCElement(reader.getCurrentTOCElement());
                    if (book != null && book.getReference() != null) {
                        reader.getTextView().gotoPosition(new TextPosition(book.getReference().paragraphIndex, 0, 0));

                        reader.getViewWidget().reset();
                        reader.getViewWidget().repaint();
                    } else {
                        ToastUtil.show(NavigationPopupController.this.activity,"已经是第一章",0);
                    }
                } else if (view.getId() == R.id.tv_next) {
                    TOCTree book = reader.getNextTOCElement(reader.getCurrentTOCElement());
                    if (book != null && book.getReference() != null) {
                        reader.getTextView().gotoPosition(new TextPosition(book.getReference().paragraphIndex, 0, 0));
                        reader.getViewWidget().reset();
                        reader.getViewWidget().repaint();
                    } else {
                        ToastUtil.show(NavigationPopupController.this.activity,"已经是最后一章",0);
                    }
                }else if (view.getId() == R.id.iv_left_icon) {
                    // The left icon finishes the activity only while it is neither finishing nor
                    // destroyed.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }else if (view.getId() == R.id.iv_right_icon) {
                    EventBus.getDefault().post(new EventMessage<>("showMore"));
                }else if (view.getId() == R.id.iv_theme_1) {
                    // Swatches 1 to 5 map to background indexes 0 to 4, the same values read from
                    // BACKGROUD_COLOR below.
                    applyBackground(iv_select_tag,view.getId(),0);
                }else if (view.getId() == R.id.iv_theme_2) {
                    applyBackground(iv_select_tag,view.getId(),1);
                }else if (view.getId() == R.id.iv_theme_3) {
                    applyBackground(iv_select_tag,view.getId(),2);
                }else if (view.getId() == R.id.iv_theme_4) {
                    applyBackground(iv_select_tag,view.getId(),3);
                }else if (view.getId() == R.id.iv_theme_5) {
                    applyBackground(iv_select_tag,view.getId(),4);
                }
            }
        };
        catalogButton.setOnClickListener(listener);
        themeButton.setOnClickListener(listener);
        settingButton.setOnClickListener(listener);
        navigationWindow.findViewById(R.id.iv_left_icon).setOnClickListener(listener);
        right_icon.setOnClickListener(listener);
        navigationWindow.findViewById(R.id.tv_previous).setOnClickListener(listener);
        navigationWindow.findViewById(R.id.tv_next).setOnClickListener(listener);
        navigationWindow.findViewById(R.id.iv_theme_1).setOnClickListener(listener);
        navigationWindow.findViewById(R.id.iv_theme_2).setOnClickListener(listener);
        navigationWindow.findViewById(R.id.iv_theme_3).setOnClickListener(listener);
        navigationWindow.findViewById(R.id.iv_theme_4).setOnClickListener(listener);
        navigationWindow.findViewById(R.id.iv_theme_5).setOnClickListener(listener);

        // Marks the swatch for the saved background index, default 0; a value outside 0 to 4
        // leaves the marker where the layout placed it.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        int color = sharedPreferences.getInt("BACKGROUD_COLOR", 0);
        switch (color){
            case 0:
                selectTheme(iv_select_tag, R.id.iv_theme_1);
                break;
            case 1:
                selectTheme(iv_select_tag, R.id.iv_theme_2);
                break;
            case 2:
                selectTheme(iv_select_tag, R.id.iv_theme_3);
                break;
            case 3:
                selectTheme(iv_select_tag, R.id.iv_theme_4);
                break;
            case 4:
                selectTheme(iv_select_tag, R.id.iv_theme_5);
                break;
        }
    }

    /**
     * Must be called before show for onShow to build a panel; it only stores the references.
     */
    public void attach(Activity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * Stores the flag for later inflation and updates the live icon if a panel exists.
     */
    public void setRightIconHidden(boolean hidden) {
        rightIconHidden = hidden;
        if(navigationWindow != null){
            View icon = navigationWindow.findViewById(R.id.iv_right_icon);
            icon.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(String value) {
        title = value;
        if (navigationWindow != null) {
            final TextView tv_title = navigationWindow.findViewById(R.id.tv_title);
            tv_title.setText(value);
        }
    }

    /**
     * Maps font sizes onto a zero-based bar: with start 24 and end 80, max is 56 and a size of 30
     * puts the thumb at 6. Bar positions are turned back into sizes by adding start before posting
     * setFontsize.
     */
    public void setupFontSizeControls(final int start, final int end, int progress) {
        SeekBar fontSizeBar = activity.findViewById(R.id.sb_font_size);
        View smallA = activity.findViewById(R.id.tv_small_a);
        View bigA = activity.findViewById(R.id.tv_big_a);
        fontSizeBar.setMax(end - start);
        fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A size is posted only when the drag ends, since onProgressChanged does nothing,
                // so intermediate positions send no events.
                int p = fontSizeBar.getProgress();
                Log.i("itper", "onStopTrackingTouch: p = " + p + " -- start = " + start);
                EventBus.getDefault().post(new EventMessage<Integer>("setFontsize", p + start));
            }
        });
        fontSizeBar.setProgress(progress - start);

        smallA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The small and big A buttons step the bar by one, clamp it to 0 and end - start,
                // and post the new size immediately.
                int p = fontSizeBar.getProgress() - 1;
                if (p < 0) {
                    p = 0;
                }
                fontSizeBar.setProgress(p);
                EventBus.getDefault().post(new EventMessage<Integer>("setFontsize", p + start));
            }
        });

        bigA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = fontSizeBar.getProgress() + 1;
                if (p >= end - start) {
                    p = end - start;
                }
                fontSizeBar.setProgress(p);
                EventBus.getDefault().post(new EventMessage<Integer>("setFontsize", p + start));
            }
        });
    }

    public void selectTheme(ImageView iv_select_tag,int id){
        // Theme 5 gets the white marker variant and every other swatch gets the default one.
        if(id == R.id.iv_theme_5){
            iv_select_tag.setImageResource(R.drawable.ic_bg_selected_white);
        }else {
            iv_select_tag.setImageResource(R.drawable.ic_bg_selected);
        }
        // Pinning all four constraint edges to the chosen swatch places the marker over that
        // swatch.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)iv_select_tag.getLayoutParams();
        params.startToStart = id;
        params.topToTop = id;
        params.endToEnd = id;
        params.bottomToBottom = id;
        iv_select_tag.setLayoutParams(params);
    }

    private void applyBackground(ImageView iv_select_tag,int id,int color){
        // Moves the marker first, then posts the chosen background index for other code to apply.
        selectTheme(iv_select_tag,id);
        EventBus.getDefault().post(new EventMessage<>("updateBackgroundColor", color));
    }

    final void releaseIfOwnedBy(Activity activity) {
        // Acts only on a panel created for this activity, hiding it and detaching it from its
        // parent; nulling the field makes the next onShow inflate anew.
        if (navigationWindow != null && activity == navigationWindow.getContext()) {
            ViewGroup group = (ViewGroup)navigationWindow.getParent();
            navigationWindow.hide();
            group.removeView(navigationWindow);
            navigationWindow = null;
        }
    }

    /**
     * Fixed id that show uses to request this popup from the host.
     */
    @Override
    public String getPopupId() {
        return "NavigationPopup";
    }

}
