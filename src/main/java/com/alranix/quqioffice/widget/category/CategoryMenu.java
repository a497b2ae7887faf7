/*
 * Builds and drives the content of a full-screen category popup: init inflates the layout, sets it
 * as the popup's content and wires every tab item, and expand and collapse animate the functions
 * panel while swapping the arrow icon on an optional label. A tap on a tab dismisses the popup and
 * opens the team files screen for the personal team, with a page type from 1 to 8 picked by the
 * tab's id. Config gathers the settings and applyTo calls the setup methods in a fixed order. init
 * must run before expand or collapse, because functionsLayout is first assigned there.
 */
package com.alranix.quqioffice.widget.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.ETabView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.session.SessionManager;

import app.callback.IndexCallback;
import app.filepicker.util.FormatUtils;

public class CategoryMenu implements View.OnClickListener {
    private PopupWindow popupWindow;

    private Animation pushInAnim;
    private Animation pushOutAnim;

    /**
     * Starts true, so a collapse before any expand does nothing.
     */
    private boolean isCollapsed = true;

    private TextView arrowLabel;
    private boolean useWhiteArrow;

    private LinearLayout functionsLayout;

    /**
     * Public so the owning popup can report its size from this view's measured width and height.
     */
    public View popupView;

    private Context context;

    public CategoryMenu(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.pushInAnim = AnimationUtils.loadAnimation(context, R.anim.bk_push_top_in);
        this.pushOutAnim = AnimationUtils.loadAnimation(context, R.anim.bk_push_top_out);
    }

    /**
     * Dismisses first, so the popup closes even when there is no personal team and no navigation
     * follows.
     */
    private void navigateToFiles(int pageType) {
        popupWindow.dismiss();

        Team personalTeam = SessionManager.getInstance().getPersonalTeam();
        if (null == personalTeam) return;
        ARouter.getInstance().build("/app/teamFilesActivity")
                .withLong("QUQI_ID", personalTeam.quqiId)
                .withInt("PAGE_TYPE", pageType)
                .navigation();
    }

    public void expand() {
        isCollapsed = false;
        functionsLayout.startAnimation(pushInAnim);
        if (arrowLabel != null) {
            Drawable upDrawable = context.getResources().getDrawable(
                    useWhiteArrow ? R.drawable.ic_arrow_up_white : R.drawable.ic_arrow_up);
            FormatUtils.setCompoundDrawableAt(arrowLabel, upDrawable, 2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.it_img:
                navigateToFiles(1);
                break;
            case R.id.it_video:
                navigateToFiles(2);
                break;
            case R.id.it_audio:
                navigateToFiles(3);
                break;
            case R.id.it_doc:
                navigateToFiles(4);
                break;
            case R.id.it_zip:
                navigateToFiles(5);
                break;
            case R.id.it_app:
                navigateToFiles(6);
                break;
            case R.id.it_bt:
                navigateToFiles(7);
                break;
            case R.id.it_other:
                navigateToFiles(8);
                break;
        }
    }

    /**
     * The label may be null; expand and collapse then skip the arrow swap.
     */
    public void init(TextView arrowLabel, boolean useWhiteArrow) {
        this.arrowLabel = arrowLabel;
        this.useWhiteArrow = useWhiteArrow;
        popupView = LayoutInflater.from(context).inflate(R.layout.file_category_popup_layout, null);

        functionsLayout = popupView.findViewById(R.id.ll_functions);

        // A tap on the root container, outside any wired tab, closes the popup.
        View sideContainer = popupView.findViewById(R.id.fl_root);
        sideContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Only tabs exactly two levels down are wired: direct children of the functions panel that
        // are ViewGroups, then their direct children that are ETabView. A top-level ETabView or a
        // deeper one gets no click listener.
        for (int i = 0; i < functionsLayout.getChildCount(); i++) {
            View layoutChild = functionsLayout.getChildAt(i);
            if (!(layoutChild instanceof ViewGroup)) continue;

            for (int j = 0; j < ((ViewGroup) layoutChild).getChildCount(); j++) {
                View tabItem = ((ViewGroup) layoutChild).getChildAt(j);
                if (tabItem instanceof ETabView) {
                    tabItem.setOnClickListener(this);
                }
            }
        }

        popupWindow.setContentView(popupView);
    }

    public void setFullScreen() {
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * When already collapsed this returns at once and the listener is never set or called, so a
     * caller that waits for onAnimationEnd gets no callback.
     */
    public void collapse(Animation.AnimationListener listener) {
        if (isCollapsed) return;

        isCollapsed = true;
        functionsLayout.startAnimation(pushOutAnim);
        if (arrowLabel != null) {
            Drawable downDrawable = context.getResources().getDrawable(
                    useWhiteArrow ? R.drawable.ic_arrow_down_white : R.drawable.ic_arrow_down);
            FormatUtils.setCompoundDrawableAt(arrowLabel, downDrawable, 2);
        }
        // The listener is set on the shared out-animation, so it replaces whatever listener an
        // earlier collapse attached.
        pushOutAnim.setAnimationListener(listener);
    }

    /**
     * Dims with semi-transparent black; the default alpha of 100 out of 255 gives about 39%
     * opacity.
     */
    public void setBackgroundAlpha(int alpha) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(alpha, 0x00, 0x00, 0x00)));
    }

    public void applyAnimationStyle() {
        popupWindow.setAnimationStyle(R.style.BKAlbumPopupAnim);
    }

    private void setDismissable(boolean dismissable) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(dismissable);
        popupWindow.setFocusable(dismissable);
    }

    public void attachShareHelper(IndexCallback shareHelper) {
    }

    public static class Config {
        public Context context;
        public TextView label;
        public boolean whiteArrow;
        public IndexCallback shareHelper;
        public int dimAlpha = 100;
        public boolean outsideTouchable = true;


        public Config(Context context) {
            this.context = context;
        }

        /**
         * Order matters: setFullScreen sets the size before content exists, and setDismissable
         * sets a fully transparent background that setBackgroundAlpha then replaces with the dim
         * colour, so the final background is the dim one.
         */
        public void applyTo(CategoryMenu menu) {
            menu.setFullScreen();
            menu.attachShareHelper(shareHelper);
            menu.init(label, whiteArrow);
            menu.setDismissable(outsideTouchable);
            menu.setBackgroundAlpha(dimAlpha);
            menu.applyAnimationStyle();
        }
    }
}
