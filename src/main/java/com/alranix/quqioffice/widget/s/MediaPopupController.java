/*
 * Builds and drives the content of a media-picking popup. setup reads a JSON list of SelectMedia
 * from DataCache and finds the row whose quqiId and nodeId both match. It then sizes the list from
 * the screen height and wires the adapter, loop-mode controls and cancel button before making the
 * view the popup content. Choosing a row flags selectionMade, dismisses the popup and passes the
 * item to the MediaSelectListener; a dismiss without a choice ends in onCancel through
 * notifyCancelled. Tapping the loop controls posts an EventBus event, and updateLoopMode redraws
 * those controls.
 */
package com.alranix.quqioffice.widget.s;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

import app.util2.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MediaPopupController implements View.OnClickListener {

    /**
     * Public so MediaPopup can return its measured size; null until setup runs.
     */
    public View contentView;

    private Context context;
    private PopupWindow popup;

    private List<SelectMedia> mediaList;
    private MediaSelectListener listener;

    private ImageView loopIcon;
    private TextView loopText;
    private MediaAdapter adapter;
    /**
     * Set when a row is picked, so the dismiss that follows does not also report a cancel.
     */
    private boolean selectionMade = false;


    public MediaPopupController(Context context, PopupWindow popup) {
        this.context = context;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_loop_type:
            case R.id.tv_loop_type:
                // Only announces the tap with code 7002; the icon and text change when
                // updateLoopMode is called, e.g. through MediaPopup.setLoopType.
                EventBus.getDefault().post(new CodedResult<>(7002));
                break;
            case R.id.tv_cancel:
                popup.dismiss();
                break;
        }
    }

    public void applyWrapSize() {
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates contentView, mediaList, adapter and the loop views; setSelectedIndex and
     * updateLoopMode do nothing before this runs.
     */
    public void setup(long quqiId, long nodeId, int loopType) {

        contentView = LayoutInflater.from(context).inflate(R.layout.choice_team_popup_layout, null);

        String jsonStr = DataCache.getInstance().getData("open_audio_files_KEY");
        Gson gson = MyAppAgent.getInstance().getGson();
        mediaList = gson.fromJson(jsonStr, new TypeToken<List<SelectMedia>>(){}.getType());

        // Stays -1 when no entry matches both ids, leaving every row unmarked; with duplicates the
        // first match wins.
        int selectedIndex = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            SelectMedia media = mediaList.get(i);
            if (media.getQuqiId() == quqiId && media.getNodeId() == nodeId) {
                selectedIndex = i;
                break;
            }
        }

        // 列表高度为屏高的 0.67
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // For example, a 1920-pixel screen gives (int)(1920 * 0.67) = 1286 pixels.
        params.height = (int) (StatusBarUtils.getScreenHeight(context) * 0.67);
        recyclerView.setLayoutParams(params);

        // 使用 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Index 0 is already at the top and -1 means no match, so only later rows need a scroll.
        if (selectedIndex > 0) {
            recyclerView.scrollToPosition(selectedIndex);
        }
        adapter = new MediaAdapter(context, mediaList, selectedIndex);
        adapter.setItemListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Set before dismiss because dismiss calls notifyCancelled, which skips onCancel
                // only when this flag is true; the listener then gets the picked item after the
                // popup has closed.
                selectionMade = true;
                popup.dismiss();
                if (listener != null) {
                    listener.onMediaSelected(mediaList.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);


        loopIcon = contentView.findViewById(R.id.iv_loop_type);
        loopText = contentView.findViewById(R.id.tv_loop_type);
        updateLoopMode(loopType);

        // 取消按钮
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        loopIcon.setOnClickListener(this);
        loopText.setOnClickListener(this);

        popup.setContentView(contentView);
    }

    public void setSelectedIndex(int index) {
        if (adapter == null) {
            return;
        }
        adapter.setSelectedIndex(index);
    }


    public void applyAnimation() {
        popup.setAnimationStyle(R.style.ActionSheetStyle);
    }

    /**
     * Does nothing until setup has loaded the list; loop types other than 0, 1 and 2 leave the
     * views unchanged. With type 1 and five items the text reads 单曲循环（5）.
     */
    public void updateLoopMode(int loopType) {

        if (mediaList == null) {
            return;
        }

        switch (loopType) {
            case 0:
                loopIcon.setImageResource(R.drawable.ic_loop_mode_list);
                loopText.setText("顺序播放（" + mediaList.size() + "）");
                break;
            case 1:
                loopIcon.setImageResource(R.drawable.ic_loop_mode_single);
                loopText.setText("单曲循环（" + mediaList.size() + "）");
                break;
            case 2:
                loopIcon.setImageResource(R.drawable.ic_loop_mode_random);
                loopText.setText("随机播放（" + mediaList.size() + "）");
                break;
        }
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException; the
     * alpha applies to the whole host window.
     */
    public void setWindowAlpha(float alpha) {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * Stays silent after a pick; otherwise onCancel goes to the listener, if one is set.
     */
    public void notifyCancelled() {
        if (selectionMade) {
            return;
        }
        selectionMade = false;
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * MediaPopupParams can call this private method because nested classes share private access.
     */
    private void configurePopup(boolean modal) {
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(modal);
        popup.setFocusable(modal);
    }

    public void setListener(MediaSelectListener listener) {
        this.listener = listener;
    }


    public static class MediaPopupParams {

        public Context context;
        public long quqiId;
        public long nodeId;
        public int loopType;
        public MediaSelectListener listener;

        public MediaPopupParams(Context context) {
            this.context = context;
        }

        /**
         * setup goes first so the content view exists; storing the listener last still works
         * because the row click reads the field only when a row is tapped.
         */
        public void apply(MediaPopupController controller) {

            controller.setup(quqiId, nodeId, loopType);

            controller.applyWrapSize();

            controller.configurePopup(true);

            controller.applyAnimation();

            controller.setListener(listener);
        }
    }
 }
