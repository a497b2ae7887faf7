/*
 * Builds and controls the content of a CreatePopup. createView inflates the layout, keeps the
 * title, action layout and two camera-row buttons for later visibility changes, and routes item
 * clicks to onClick. Picker items pass a file type filter and the current FileQuery to the shared
 * MediaCaptureHelper, the camera and video items start capture, and the two second-row items
 * report 0 or 1 to the ActionListener. HelperConfig.apply creates the view first, then sets
 * listener, size, touch behaviour and animation.
 */
package com.alranix.quqioffice.widget.popup2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.filepicker.config.FileTypes;
import com.prirevio.library.widget.EImageTextButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.MediaCaptureHelper;

import app.util2.StatusBarUtils;

public class CreatePopupHelper implements View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    private ActionListener listener;
    private TextView titleView;
    private LinearLayout actionLayout;
    private EImageTextButton topActionButton;
    private EImageTextButton bottomActionButton;
    /**
     * Query for the current location. Pickers receive it whole, video recording uses its id and
     * parentId, and its ascending flag decides visibility.
     */
    private FileQuery fileInfo;


    /**
     * Public so CreatePopup can report its measured size; null until createView runs.
     */
    public View contentView;

    public CreatePopupHelper(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    /**
     * Width always fills the parent. Before API 21 the height is screen height minus status bar
     * height, matching the status-bar offset CreatePopup shows it at; newer versions use
     * MATCH_PARENT.
     */
    public void adjustSize() {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setHeight(
                    StatusBarUtils.getScreenHeight(context) - StatusBarUtils.getStatusBarHeight(context));
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Only hides, and only when ascending is false. The two buttons become INVISIBLE, so they keep
     * their space, while the title and action layout are GONE.
     */
    public void updateVisibility() {
        if (!fileInfo.ascending) {
            titleView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            topActionButton.setVisibility(View.INVISIBLE);
            bottomActionButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View view) {
        // Each click routed here closes the popup afterwards. Every file item casts the context to
        // AppCompatActivity for MediaCaptureHelper, so the popup needs such a context.
        switch (view.getId()) {
            case R.id.it_item_first_0: {//音频
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                mediaCaptureHelper.pickFile(FileTypes.getTypeAudio(), fileInfo);
                break;
            }
            case R.id.it_item_first_1: { //zip
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                mediaCaptureHelper.pickFile(FileTypes.getTypeZip(), fileInfo);
                break;
            }
            case R.id.it_item_first_2: {//图片
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                mediaCaptureHelper.pickFile(FileTypes.getTypeImage(), fileInfo);
                break;
            }
            case R.id.it_item_first_3: { //视频
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                mediaCaptureHelper.pickFile(FileTypes.getTypeVideo(), fileInfo);
                break;
            }
            case R.id.it_item_first_4: {//apk
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                mediaCaptureHelper.pickFile(FileTypes.getTypeApk(), fileInfo);
                break;
            }
            case R.id.it_item_first_5: { //其他
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                mediaCaptureHelper.pickFile(FileTypes.getTypeAll(), fileInfo);
                break;
            }
            case R.id.it_item_first_6: { //图片
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                // Opens the camera without the FileQuery, unlike the picker items.
                mediaCaptureHelper.openCamera();
                break;
            }
            case R.id.it_item_first_7: { //视频
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                // Video recording takes only the id and parentId from the query.
                mediaCaptureHelper.startVideoRecord(fileInfo.id, fileInfo.parentId);
                break;
            }

            case R.id.it_item_apk: {//Office
                MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                mediaCaptureHelper.setActivity((AppCompatActivity) context);
                mediaCaptureHelper.pickFile(FileTypes.getTypeDoc(), fileInfo);
                break;
            }

            // The second-row items only report their index to the listener, when one is set.
            case R.id.it_item_second_0:
                if (listener != null) {
                    listener.onSelected(0);
                }
                break;

            case R.id.it_item_second_1:
                if (listener != null) {
                    listener.onSelected(1);
                }
                break;
        }
        popupWindow.dismiss();
    }


    /**
     * Must run before onClick, which reads the views and fileInfo stored here. It also installs
     * the view as the popup's content and applies the visibility rule at the end.
     */
    public void createView(FileQuery fileQuery) {
        this.fileInfo = fileQuery;
        contentView = LayoutInflater.from(context).inflate(R.layout.create_popup_layout, null);

        View cancelView = contentView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup, without notifying the listener.
                popupWindow.dismiss();
            }
        });


        titleView = contentView.findViewById(R.id.tv_second_title);
        actionLayout = contentView.findViewById(R.id.tv_second_action);
        topActionButton = contentView.findViewById(R.id.it_item_first_6);
        bottomActionButton = contentView.findViewById(R.id.it_item_first_7);
        EImageTextButton secondItemButton01 = contentView.findViewById(R.id.it_item_second_0);
        EImageTextButton secondItemButton02 = contentView.findViewById(R.id.it_item_second_1);

        contentView.findViewById(R.id.it_item_first_0).setOnClickListener(this); //音频
        contentView.findViewById(R.id.it_item_first_1).setOnClickListener(this); //ZIP
        contentView.findViewById(R.id.it_item_first_2).setOnClickListener(this); //图片
        contentView.findViewById(R.id.it_item_first_3).setOnClickListener(this); //视频
        contentView.findViewById(R.id.it_item_first_4).setOnClickListener(this); //APK
        contentView.findViewById(R.id.it_item_first_5).setOnClickListener(this); //其他
        contentView.findViewById(R.id.it_item_apk).setOnClickListener(this); // Office文件

        // These are the it_item_first_6 and it_item_first_7 items, wired through the fields kept
        // for updateVisibility.
        topActionButton.setOnClickListener(this);
        bottomActionButton.setOnClickListener(this);
        secondItemButton01.setOnClickListener(this);
        secondItemButton02.setOnClickListener(this);
        popupWindow.setContentView(contentView);
        updateVisibility();
    }

    public void applyAnimationStyle() {
        popupWindow.setAnimationStyle(R.style.AnimFullScreenUp);
    }

    /**
     * Private but reachable from the nested HelperConfig. The transparent background is set either
     * way, and the flag controls both outside touch and focus.
     */
    private void setTouchable(boolean touchable) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(touchable);
        popupWindow.setFocusable(touchable);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Settings gathered by CreatePopupBuilder and applied once to a helper. touchable defaults to
     * true, and fileInfo defaults to a new FileQuery when none was given.
     */
    public static class HelperConfig {
        public Context context;
        public ActionListener listener;
        public boolean touchable = true;
        FileQuery fileInfo;

        public HelperConfig(Context context){
            this.context = context;
        }

        public void apply(CreatePopupHelper helper) {
            // Replaces a missing query so createView and the click handlers have one to read.
            if (fileInfo == null) {
                fileInfo = new FileQuery();
            }
            // Called first because it builds the views and content; the remaining calls only
            // configure the window.
            helper.createView(fileInfo);
            helper.setListener(listener);
            helper.adjustSize();
            helper.setTouchable(touchable);
            helper.applyAnimationStyle();
        }
    }
}
