/*
 * Holds the state and click handling for a popup where the user picks a sort order, list or grid
 * view, and three display switches. setup copies current values from SessionManager into fields,
 * inflates the popup content and reflects those values in the views; clicks and switch toggles
 * then change only the fields. Confirm compares each field with SessionManager, writes and sends
 * only what changed, and reports the changes to a SortListener; cancel just dismisses, and a later
 * setup reloads from SessionManager. Config.apply runs the setup steps in the order the popup
 * needs, with content inflated before anything else touches it.
 */
package com.alranix.quqioffice.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirevio.library.widget.CornerTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.AuthOnOffIndex;
import com.alranix.quqioffice.annotations.SortType;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.ViewUtils;

import app.util2.LogUtils;

public class FileSortController implements View.OnClickListener {
    private Context context;
    public ViewGroup contentView;
    private PopupWindow popup;
    private SortListener listener;

    /**
     * Working copy of the sort choice; SessionManager is updated only on confirm.
     */
    private int sortType;
    private int showMode;

    private SwitchButton lineSwitch;
    private SwitchButton videoSwitch;
    private SwitchButton suffixSwitch;
    private boolean lineMode;
    private boolean suffixMode;
    private boolean videoMode;

    private CornerTextView sortNameView;
    private CornerTextView sortTimeView;
    private CornerTextView sortTypeView;
    private CornerTextView listModeView;
    private CornerTextView thumbModeView;

    public FileSortController(Context context, PopupWindow popup) {
        this.context = context;
        this.popup = popup;
    }

    /**
     * Dims all three sort options, then restores the active one; for name and time the selected
     * state marks the descending direction.
     */
    private void updateSortViews() {
        ViewUtils.dimAlpha(sortNameView);
        ViewUtils.dimAlpha(sortTimeView);
        ViewUtils.dimAlpha(sortTypeView);
        if (sortType == SortType.NAME_ASC) {
            ViewUtils.restoreAlpha(sortNameView);
            sortNameView.setSelected(false);
        } else if (sortType == SortType.NAME_DESC) {
            ViewUtils.restoreAlpha(sortNameView);
            sortNameView.setSelected(true);
        } else if (sortType == SortType.TIME_ASC) {
            ViewUtils.restoreAlpha(sortTimeView);
            sortTimeView.setSelected(false);
        } else if (sortType == SortType.TIME_DESC) {
            ViewUtils.restoreAlpha(sortTimeView);
            sortTimeView.setSelected(true);
        } else {
            sortTypeView.setAlpha(1.0f);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sort_by_name: {
                LogUtils.log("onClick: ------" + "alpha = " + view.getAlpha() );
                // Tapping the active option flips its direction; tapping it from another sort
                // reuses the direction it last showed. Example: name was last shown selected
                // (descending), then time was picked; tapping name again reads selected as true
                // and gives NAME_DESC.
                if (sortType == SortType.NAME_DESC || sortType == SortType.NAME_ASC) {
                    sortType = !view.isSelected() ? SortType.NAME_DESC : SortType.NAME_ASC;
                } else {
                    sortType = !view.isSelected() ? SortType.NAME_ASC : SortType.NAME_DESC;
                }
                updateSortViews();
                break;
            }
            case R.id.tv_sort_by_time: {
                if (sortType == SortType.TIME_DESC || sortType == SortType.TIME_ASC) {
                    sortType = !view.isSelected() ? SortType.TIME_DESC : SortType.TIME_ASC;
                } else {
                    sortType = !view.isSelected() ? SortType.TIME_ASC : SortType.TIME_DESC;
                }
                updateSortViews();
                break;
            }
            case R.id.tv_sort_by_type: {
                sortType = SortType.GROUP;
                updateSortViews();
                break;
            }
            case R.id.tv_show_mode_list: {
                showMode = 0;
                updateShowMode();
                break;
            }
            case R.id.tv_show_mode_thumb: {
                showMode = 1;
                updateShowMode();
                break;
            }
            case R.id.tv_cancel: {
                // 取消
                popup.dismiss();
                break;
            }
            case R.id.tv_confirm: {
                // 确认
                popup.dismiss();
                if (listener != null) {
                    boolean sort = false, switchOn = false, mode;
                    if (sortType != SessionManager.getInstance().getSortType()) {
                        // A value of 4 only sets the group flag; any other value stores the sort
                        // type and clears the group flag.
                        switch (sortType) {
                            case 4: {
                                saveSetting(AuthOnOffIndex.DIR_IS_GROUP_MODEL, 1);

                                break;
                            }
                            default:
                                saveSetting(AuthOnOffIndex.DIR_SORT_TYPE, sortType);
                                saveSetting(AuthOnOffIndex.DIR_IS_GROUP_MODEL, 0);
                                break;
                        }
                        sort = true;
                    }
                    if (showMode != SessionManager.getInstance().getListMode()) {
                        saveSetting(AuthOnOffIndex.DIR_VIEW_TYPE, showMode);
                        mode = true;
                    } else {
                        mode = false;
                    }
                    // For the three switches SessionManager is updated through its setters and
                    // sendOnOff only sends the request, unlike saveSetting, which does both.
                    if (lineMode != SessionManager.getInstance().isNameMultiline()) {
                        SessionManager.getInstance().setNameMultiline(lineMode);
                        sendOnOff(AuthOnOffIndex.NAME_MULTI_LINES, lineMode);
                        switchOn = true;
                    }
                    if (videoMode != SessionManager.getInstance().isShowVideoName()) {
                        SessionManager.getInstance().setShowVideoName(videoMode);
                        sendOnOff(AuthOnOffIndex.SHOW_VIDEO_NAME, videoMode);
                        switchOn = true;
                    }

                    if (suffixMode != SessionManager.getInstance().isShowSuffix()) {
                        SessionManager.getInstance().setShowSuffix(suffixMode);
                       sendOnOff(AuthOnOffIndex.SHOW_SUFFIX, suffixMode);
                        switchOn = true;
                    }

                    if (sort || mode || switchOn) {
                        // Arguments follow the listener's parameter order, so switchOn is passed
                        // as refresh and mode as showChanged; the listener is not called when
                        // nothing changed.
                        listener.onSortChanged(sort, switchOn, mode);
                    }
                }
                break;
            }
        }
    }

    /**
     * Options gathered by the builder and applied to a controller in one pass.
     */
    public static class Config {
        public Context context;
        public SortListener listener;
        public boolean outsideTouchable = true;
        public int initialMode;
        public boolean initialFlag;
        public float dimAlpha = 0.6f;
        public boolean refresh;

        public Config(Context context) {
            this.context = context;
        }

        /**
         * setup must run first, since it inflates contentView and sets it on the popup;
         * setWindowAlpha dims the activity window here, when the popup is built rather than when
         * it is shown.
         */
        public void apply(FileSortController controller) {
            controller.setup(refresh);

            controller.setSortListener(listener);
            controller.resizePopup();
            controller.applyBackground(outsideTouchable);
            controller.setWindowAlpha(dimAlpha);
            controller.applyAnimation();
        }
    }

    // 初始化
    public void setup(boolean refresh) {
        sortType = SessionManager.getInstance().getSortType();
        showMode = SessionManager.getInstance().getListMode();
        lineMode = SessionManager.getInstance().isNameMultiline();
        suffixMode = SessionManager.getInstance().isShowSuffix();
        videoMode = SessionManager.getInstance().isShowVideoName();

        contentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.file_sort_popup_layout, null);

        lineSwitch = contentView.findViewById(R.id.sb_name_line_mode);
        videoSwitch = contentView.findViewById(R.id.sb_video_mode);
        suffixSwitch = contentView.findViewById(R.id.sb_name_suffix_mode);

        sortNameView = contentView.findViewById(R.id.tv_sort_by_name);
        sortTimeView = contentView.findViewById(R.id.tv_sort_by_time);
        sortTypeView = contentView.findViewById(R.id.tv_sort_by_type);
        listModeView = contentView.findViewById(R.id.tv_show_mode_list);
        thumbModeView = contentView.findViewById(R.id.tv_show_mode_thumb);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);
        TextView confirmView = contentView.findViewById(R.id.tv_confirm);

        sortNameView.setOnClickListener(this);
        sortTimeView.setOnClickListener(this);
        sortTypeView.setOnClickListener(this);
        listModeView.setOnClickListener(this);
        thumbModeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        popup.setContentView(contentView);

        updateSortViews();
        updateShowMode();
        bindSwitches();
    }

    public void resizePopup() {
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets the switches from the loaded values before adding listeners, so the initial setChecked
     * calls do not reach the fields.
     */
    public void bindSwitches() {
        lineSwitch.setChecked(lineMode);
        videoSwitch.setChecked(videoMode);
        suffixSwitch.setChecked(suffixMode);

        lineSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lineMode = isChecked;
            }
        });
        videoSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                videoMode = isChecked;
            }
        });
        suffixSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                suffixMode = isChecked;
            }
        });
    }

    public void updateShowMode() {
        ViewUtils.dimAlpha(listModeView);
        ViewUtils.dimAlpha(thumbModeView);
        if (showMode == 1) {
            // 九宫格
            ViewUtils.restoreAlpha(thumbModeView);
        } else {
            // 列表
            ViewUtils.restoreAlpha(listModeView);
        }
    }

    /**
     * Gives the popup a transparent background and ties both outside touches and focusability to
     * one flag, so with the default of true a tap outside dismisses it.
     */
    private void applyBackground(boolean outside) {
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(outside);
        popup.setFocusable(outside);
    }

    /**
     * Casts the context to Activity, so the controller must be built with an activity context; 1.0
     * restores full opacity.
     */
    public void setWindowAlpha(float alpha) {
        Window window = ((Activity)context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    public void applyAnimation() {
        popup.setAnimationStyle(R.style.ActionSheetStyle);
    }

    public void setSortListener(SortListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the value locally in SessionManager and also sends it with RequestController.
     */
    public void saveSetting(int index, int number) {
        SessionManager.getInstance().setOnOffCharAt(index, number);
        RequestController.INSTANCE.updateOnOff(index, number);
    }

    public void sendOnOff(int index, boolean open) {
        RequestController.INSTANCE.updateOnOff(index, open ? 1 : 0);
    }

}
