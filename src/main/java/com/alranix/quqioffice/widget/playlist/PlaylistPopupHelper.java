/*
 * Fills and sizes the content of the PopupWindow passed in, for choosing another video from the
 * open list. showPlaylist inflates the view and parses the cached media list from JSON in
 * DataCache. It finds the current item by quqiId and nodeId, then wires up a PlaylistAdapter, the
 * close button and an auto-next switch stored in AppPreferences. applyLayout then sizes the window
 * as a portrait bottom sheet or a landscape side panel, and it relies on views that showPlaylist
 * creates. A row click sets itemSelected before dismissing, so that onPopupDismissed, which the
 * owning window calls on every dismiss, sends onCancel only when nothing was chosen.
 */
package com.alranix.quqioffice.widget.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import app.util.DensityUtils;
import app.util2.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 影片列表视图控制器
 */
public class PlaylistPopupHelper implements View.OnClickListener {

    private Context context;
    // 弹窗实例
    private PopupWindow popupWindow;
    // 视图控制
    public View rootView;
    private TextView titleText;
    private ImageView cancelButton;
    private PlaylistAdapter adapter;
    private SwitchButton autoNextSwitch;
    // 点击回调监听
    private OnItemSelectListener listener;
    // 表示弹窗消失时是否有选中的操作，防重复调用
    private boolean itemSelected = false;
    /**
     * Reparsed on each showPlaylist; the adapter's copy keeps the same items in the same order, so
     * a clicked position indexes this list directly.
     */
    private List<SelectMedia> mediaList;

    /**
     * Only stores the window; nothing is built until showPlaylist runs.
     */
    public PlaylistPopupHelper(Context mContext, PopupWindow mPopupWindow) {
        this.context = mContext;
        this.popupWindow = mPopupWindow;
    }

    @Override
    public void onClick(View view) {
        // Within this class only tv_cancel is given this listener; the loop-type branch just posts
        // an event on the default EventBus for whatever subscribes to it.
        if (view.getId() == R.id.iv_loop_type
                || view.getId() == R.id.tv_loop_type) {
            EventBus.getDefault().post(new CodedResult<>(7002));
        } else if (view.getId() == R.id.tv_cancel) {
            popupWindow.dismiss();
        }
    }

    private void setPopupFocusable(boolean focusable) {
        // PlaylistParams.applyTo calls this with true; PopupWindow needs a background drawable for
        // taps outside it to dismiss it when outside touch is on.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // 背景透明
        popupWindow.setOutsideTouchable(focusable);                                 // 设置弹窗外可点击
        popupWindow.setFocusable(focusable);                                        //设置可获取焦点
    }

    /**
     * 弹出播放列表
     *
     * @param quqiId 当前播放的影片号码
     * @param nodeId 当前播放的影片节点ID
     */
    public void showPlaylist(long quqiId, long nodeId, int position) {
        // Inflated without a parent because it is handed to the window as its content view at the
        // end of this method.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.video_play_list_popup_layout, null);
        // 未找到当前影片时为 -1
        int index = -1;

        // The open videos are kept as one JSON string under this key, and the TypeToken carries
        // the generic List<SelectMedia> type so Gson can rebuild the list.
        String strFiles = DataCache.getInstance().getData("open_video_files_KEY");
        mediaList = MyAppAgent.getInstance().getGson().fromJson(strFiles, new TypeToken<List<SelectMedia>>() {
        }.getType());
        // Both ids must match; the first match wins, and when nothing matches index stays -1.
        for (int i = 0; i < mediaList.size(); i++) {
            SelectMedia item = mediaList.get(i);
            if (item.getQuqiId() == quqiId && item.getNodeId() == nodeId) {
                index = i;
                break;
            }
        }

        titleText = rootView.findViewById(R.id.tv_title);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        // Shows a 1-based position, e.g. index 2 in a list of 10 gives "播放列表(3/10)"; an unmatched
        // item shows 0.
        titleText.setText("播放列表(" + (index + 1) + "/" + this.mediaList.size() + ")");
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Row 0 is already at the top, and -1 has no row, so only later rows need a scroll.
        if (index > 0) {
            recyclerView.scrollToPosition(index);
        }
        adapter = new PlaylistAdapter(context, mediaList, index);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AnalyticsUtil.logEvent(MyAppAgent.getInstance(), "videolist_alert_item_click");
                // Set before dismiss so that onPopupDismissed, reached through the window's
                // dismiss, skips onCancel and clears the flag; the listener then gets the item
                // after the window has closed.
                itemSelected = true;
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemSelected(position, mediaList.get(position));
                }
            }
        });

        autoNextSwitch = rootView.findViewById(R.id.iv_loop_type);
        // The switch starts from the stored preference, and each toggle writes the new value back
        // and logs an on or off analytics event.
        autoNextSwitch.setChecked(AppPreferences.getInstance().isAutoToNextVideo());
        autoNextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setAutoToNextVideo(isChecked);
                AnalyticsUtil.logEvent(MyAppAgent.getInstance(), isChecked ? "videolist_alert_auto_open" : "videolist_alert_auto_close");
            }
        });

        cancelButton.setOnClickListener(this);
        // Sizes for the current orientation; the window can call applyLayout again later with the
        // other value.
        applyLayout(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        // Set as content only after every view is wired and the window is sized.
        popupWindow.setContentView(rootView);
    }

    /**
     * Portrait makes a full-width sheet with a rounded top, a title that wraps its text and a
     * visible close button. Landscape makes a 375dp-wide, full-height panel on a dark background,
     * with the title spanning the width and the close button invisible but still taking up space.
     */
    public void applyLayout(boolean isPortrait) {// 动态改变宽高
        ConstraintLayout.LayoutParams tbParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        if (isPortrait) {
            popupWindow.setAnimationStyle(R.style.ActionSheetStyle);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The cast truncates, e.g. a 1601 px screen gives 1200.75 and so 1200 px.
            popupWindow.setHeight((int) (StatusBarUtils.getScreenHeight(context) * 0.75f));

            rootView.setBackgroundResource(R.drawable.card_translucent_top_radius_36);

            tbParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            popupWindow.setAnimationStyle(R.style.ActionSheetLeftStyle);
            popupWindow.setWidth(DensityUtils.dpToPx(context, 375.0f));
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            rootView.setBackgroundColor(Color.parseColor("#222222"));

            tbParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cancelButton.setVisibility(View.INVISIBLE);
        }
        titleText.setLayoutParams(tbParams);
    }

    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole host activity window; context must be an Activity, or the
        // cast throws ClassCastException.
        Window mWindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.alpha = alpha;
        mWindow.setAttributes(layoutParams);
    }

    /**
     * 弹窗消失时分发事件
     */
    public void onPopupDismissed() {
        // 已选中时不再分发取消事件
        if (itemSelected) {
            // Cleared so that the next dismiss of the same window reports normally.
            itemSelected = false;
            return;
        }
        // Every dismiss without a row click lands here, whether from the close button or a tap
        // outside, and counts as a cancel.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 设置列表选择监听
     *
     * @param listener 监听器
     */
    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 弹窗配置参数
     */
    public static class PlaylistParams {
        public long quqiId;
        public long nodeId;
        public int position;
        public OnItemSelectListener listener;
        public Context context;

        public PlaylistParams(Context mContext) {
            this.context = mContext;
        }

        public void applyTo(PlaylistPopupHelper helper) {
            // The order matters: showPlaylist creates the views first, then focus and outside
            // touch are turned on, then the listener is stored, which is only read on later clicks
            // and dismissals.
            helper.showPlaylist(quqiId, nodeId, position);
            helper.setPopupFocusable(true);
            helper.setListener(listener);
        }
    }
}
