/*
 * Builds and drives the folder popup's content: it inflates the layout, fills a vertical list
 * capped at 60% of screen height, moves the selection on a tap, swaps the label's arrow icon and
 * plays enter and exit animations on the list. Params.apply configures it in a fixed order. setup
 * must run before show or hide, because those use the view and adapter it creates. The dismissed
 * flag keeps show and hide paired.
 */
package app.picker.folder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.filepicker.bean.BKFolder;

import app.filepicker.AnimRes;
import app.filepicker.DrawableIds;
import app.filepicker.IdRes;
import app.filepicker.LayoutIds;
import app.filepicker.StyleRes2;
import app.filepicker.util.FormatUtils;
import app.callback.IndexCallback;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupController {
    private Context context;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private FolderAdapter adapter;
    private Animation enterAnim;
    private Animation exitAnim;
    private TextView label;
    private List<BKFolder> folders;
    private IndexCallback listener;
    /**
     * Starts true, so hide before any show does nothing.
     */
    private boolean dismissed;
    /**
     * Index last marked selected, 0 before any tap.
     */
    private int selectedIndex = 0;
    public View popupView;

    public PopupController(Context context, PopupWindow popupWindow) {
        dismissed = true;
        this.context = context;
        this.popupWindow = popupWindow;
        this.enterAnim = AnimationUtils.loadAnimation(context, AnimRes.bk_push_top_in);
        this.exitAnim = AnimationUtils.loadAnimation(context, AnimRes.bk_push_top_out);
    }

    public void fillScreen() {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void show() {
        dismissed = false;
        recyclerView.startAnimation(enterAnim);
        if (label != null) {
            FormatUtils.setCompoundDrawableAt(this.label, context.getResources().getDrawable(DrawableIds.ic_arrow_up), 2);
        }
        // Rebinds from the held list so flags changed by the last tap show.
        adapter.updateFolders(folders);
    }

    public void setup(final List<BKFolder> folders, TextView label) {
        this.label = label;
        // Inflated without a parent; the popup window becomes its parent through setContentView.
        popupView = LayoutInflater.from(context).inflate(LayoutIds.bk_album_pop_layout, null);
        recyclerView = popupView.findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ViewGroup.LayoutParams param = recyclerView.getLayoutParams();
        // A screen height of 2000 px gives a 1200 px list.
        param.height = (int) (StatusBarUtils.getScreenHeight(context) * 0.6);
        this.folders = folders;
        this.adapter = new FolderAdapter(context, folders);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                // The selection moves only when a listener is set, e.g. from 0 to a tapped 3:
                // folder 0 is cleared, folder 3 set and selectedIndex becomes 3; the size checks
                // skip indexes past the list end.
                if (listener != null) {
                    // move the selection mark from the previous folder to the clicked one
                    if (folders.size() > selectedIndex)
                        folders.get(selectedIndex).setSelected(false);
                    if (folders.size() > index) {
                        selectedIndex = index;
                        folders.get(index).setSelected(true);
                    }
                    listener.onIndex(index);
                }
                // Dismissed whether or not a listener exists.
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(IdRes.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(popupView);
    }

    public void hide(Animation.AnimationListener listener) {
        if (dismissed) return;
        dismissed = true;
        // exitAnim is shared across calls and its listener is replaced each time, so only the
        // latest caller's onAnimationEnd runs.
        recyclerView.startAnimation(exitAnim);
        if (label != null) {
            FormatUtils.setCompoundDrawableAt(label, context.getResources().getDrawable(DrawableIds.ic_arrow_down), 2);
        }
        exitAnim.setAnimationListener(listener);
    }

    public void setBackgroundAlpha(int alpha) {
        // Semi-transparent black; alpha runs 0 to 255, so the default 100 is about 39% opaque.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(alpha, 0, 0, 0)));
    }

    public void applyAnimationStyle() {
        popupWindow.setAnimationStyle(StyleRes2.BKAlbumPopupAnim);
    }

    private void setTouchDismissable(boolean touchDismissable) {
        // This transparent background is replaced by setBackgroundAlpha, which apply calls
        // afterwards.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(touchDismissable);
        popupWindow.setFocusable(touchDismissable);
    }
    public void setListener(IndexCallback listener){
        this.listener = listener;
    }

    /**
     * Defaults: dim alpha 100, outside touches dismiss, empty folder list, no listener.
     */
    public static class Params {
        public int backgroundAlpha = 100;
        public Context context;
        public TextView labelView;
        public boolean touchDismissable = true;
        public List<BKFolder> folders = new ArrayList<>();
        public IndexCallback listener;

        public Params(Context context) {
            this.context = context;
        }

        public void apply(PopupController controller) {
            // The window starts full size until showAtAnchor replaces the height with a positive
            // root height.
            controller.fillScreen();
            controller.setListener(listener);
            controller.setup(folders, labelView);
            controller.setTouchDismissable(touchDismissable);
            controller.setBackgroundAlpha(backgroundAlpha);
            controller.applyAnimationStyle();
        }
    }
}
