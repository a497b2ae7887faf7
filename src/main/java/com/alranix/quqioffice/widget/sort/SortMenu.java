/*
 * Builds a bottom sort popup with name, time and type options inside a PopupWindow given by its
 * caller. On init it reads the stored sort value from SessionManager to decide which option gets
 * the check mark and whether that option shows as selected. A tap writes the new choice through
 * applySort, which updates both the session and the server, then notifies the listener and
 * dismisses. SortParams.applyTo sets it up in order: inflate, attach the listener, size,
 * outside-touch behaviour, dimming and animation.
 */
package com.alranix.quqioffice.widget.sort;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.session.SessionManager;

import app.util2.ViewUtil;

/**
 * description ：文件排序
 */
public class SortMenu implements View.OnClickListener {
    /**
     * Inflated by initContentView; SortWindow measures it to report its size.
     */
    public View contentView;
    private TextView nameView, timeView, typeView;
    private Context context;
    private PopupWindow popupWindow;
    private SortListener listener;
    /**
     * sortType 0 is name, 1 is time, 2 is type; sortValue is read from
     * SessionManager.getSortType.
     */
    private int sortType = 0, sortValue;
    private Window window;


    public SortMenu(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    public void applyAnimationStyle() {
        popupWindow.setAnimationStyle(R.style.ActionSheetStyle);
    }

    public void applyWindowSize() {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Maps the stored value to an option: 0 and 1 are name, 2 and 3 are time, and any other value
     * is type. For name and time the odd value marks the label selected, and onClick reads that to
     * pick the next value. Only the matching label gets the check mark.
     */
    public void updateSortState() {
        sortValue = SessionManager.getInstance().getSortType();
        if (sortValue == 0) {
            sortType = 0;
            nameView.setSelected(false);
            setCheckedIcon(nameView);
        } else if (sortValue == 1) {
            sortType = 0;
            nameView.setSelected(true);
            setCheckedIcon(nameView);
        } else if (sortValue == 2) {
            sortType = 1;
            timeView.setSelected(false);
            setCheckedIcon(timeView);
        } else if (sortValue == 3) {
            sortType = 1;
            timeView.setSelected(true);
            setCheckedIcon(timeView);
        } else {
            sortType = 2;
            typeView.setSelected(true);
            setCheckedIcon(typeView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_sort_by_name:
                // Trace: stored 0 gives sortType 0 and an unselected name label, so a tap writes
                // 1. Stored 1 makes the label selected, so a tap writes 0, and coming from time
                // (sortType 1) always writes 0. Index 4 goes back to 0, the counterpart of the 1
                // written for type.
                applySort(5, (sortType == 1) || v.isSelected() ? 0 : 1);
                applySort(4, 0);
                if (listener != null) {
                    listener.onSortSelected("按名称");
                }
                popupWindow.dismiss();
                break;
            case R.id.tv_sort_by_time:
                // Mirrors the name case: from name (sortType 0) or a selected time label it writes
                // 2, otherwise 3. So stored 2 becomes 3, stored 3 becomes 2, and from type the
                // unselected time label gives 3.
                applySort(5, (sortType == 0) || v.isSelected() ? 2 : 3);
                applySort(4, 0);
                if (listener != null) {
                    listener.onSortSelected("按时间");
                }
                popupWindow.dismiss();
                break;
            case R.id.tv_sort_by_type:
                // 1=按类型
                applySort(4, 1);
                if (listener != null) {
                    listener.onSortSelected("按类型");
                }
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * The three option views are looked up before updateSortState, which needs them; every
     * clickable item routes to onClick.
     */
    public void initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.st_file_sort_popup_layout, null);
        nameView = contentView.findViewById(R.id.tv_sort_by_name);
        timeView = contentView.findViewById(R.id.tv_sort_by_time);
        typeView = contentView.findViewById(R.id.tv_sort_by_type);
        View cancel = contentView.findViewById(R.id.tv_cancel);

        cancel.setOnClickListener(this);
        nameView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        typeView.setOnClickListener(this);

        popupWindow.setContentView(contentView);
        updateSortState();
    }

    public void setCheckedIcon(TextView label) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_check_mark_yellow);
        ViewUtil.setCompoundDrawable(label, drawable, 2);
    }

    /**
     * Writes the same index and value to the session first, then to the server through
     * RequestController.
     */
    public void applySort(int index, int value) {
        SessionManager.getInstance().setOnOffCharAt(index, value);
        RequestController.INSTANCE.updateOnOff(index, value);
    }

    /**
     * dimAmount 0.6 becomes the activity window alpha while the popup is open.
     */
    public static class SortParams {
        public Context context;
        public float dimAmount = 0.6f;
        public boolean cancelable = true;
        public SortListener listener;

        public SortParams(Context context) {
            this.context = context;
        }

        public void applyTo(SortMenu menu) {
            menu.initContentView();
            menu.setListener(listener);
            menu.applyWindowSize();
            menu.setDismissOnTouchOutside(cancelable);
            menu.setWindowAlpha(dimAmount);
            menu.applyAnimationStyle();
        }
    }

    public void setWindowAlpha(float alpha) {
        // The context must be an Activity, or this cast throws.
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * Sets a transparent background; outside-touch and focus both follow cancelable.
     */
    private void setDismissOnTouchOutside(boolean cancelable) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(cancelable);
        popupWindow.setFocusable(cancelable);
    }

    public void setListener(SortListener sortListener) {
        listener = sortListener;
    }
}
