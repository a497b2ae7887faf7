/*
 * Drives an activity's file operation panel: it looks up the panel views, attaches a four-column
 * grid with an OperationsAdapter, and fetches which operations the server allows for the given id.
 * The reply becomes items in a fixed order, and the expand/collapse arrow shows only when there
 * are more than four. The listener must be set before bindActivity, because setupViews hands it to
 * the adapter once. Typical use is create(), then setListener, then bindActivity.
 */
package com.alranix.quqioffice.pages.encryptedSpace.fileOperations;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.EncryptedFileOperation;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class OperationsPanel {

    private RecyclerView operationsRecycler;
    private ImageView switchButton;
    private View operationsLayout;
    private OperationsAdapter adapter;
    private List<BannerBuilder> operationItems;
    private boolean collected;
    private OperationListener listener;

    /**
     * A null activity leaves the panel unbound, so adapter stays null and setItemsEnabled and
     * setPanelVisible do nothing.
     */
    public OperationsPanel bindActivity(BaseActivity activity, long quqiId) {
        if (activity == null) {
            return this;
        }
        operationsLayout = activity.findViewById(R.id.ll_operations);
        operationsRecycler = activity.findViewById(R.id.rv_operations);
        switchButton = activity.findViewById(R.id.iv_operations_switch);

        // Views are set up before the request so the success callback has an adapter and a switch
        // button to fill.
        setupViews(activity);
        loadOperations(quqiId);
        return this;
    }


    private void setupViews(Context context) {
        // Any missing view stops setup here, and no adapter is attached.
        if (context == null || operationsLayout == null || operationsRecycler == null || switchButton == null) {
            return;
        }

        // 设置 recyclerView
        operationsRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new OperationsAdapter(context, collected);
        operationsRecycler.setAdapter(adapter);
        // Passes the listener held at this moment; a later setListener on the panel only updates
        // the panel's own field.
        adapter.setListener(listener);

        // 初始状态根据保存的偏好设置
        switchButton.setImageResource(AppPreferences.getInstance().isFileOperationCollapsed() ?
                R.drawable.ic_file_operations_view_arrow_up : R.drawable.ic_file_operations_view_arrow_down);

        // 设置切换按钮点击事件
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换状态并更新按钮图标
                boolean isCollapsed = adapter.toggleExpanded();
                // Arrow up means collapsed, the same mapping used for the first icon read from
                // preferences.
                switchButton.setImageResource(isCollapsed ? R.drawable.ic_file_operations_view_arrow_up : R.drawable.ic_file_operations_view_arrow_down);
            }
        });
    }

    // 加载操作数据
    public void loadOperations(long quqiId) {
        // Each successful reply rebuilds the whole list and replaces the adapter's items; failures
        // and exceptions are ignored, so the panel keeps whatever it showed before.
        RequestController.INSTANCE.getEncryptedFileOperations(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse request, boolean isCache) {
                EncryptedFileOperation data = (EncryptedFileOperation) request.data;
                operationItems = new ArrayList<>();

                // The order of these checks sets the display order; the title is the key used by
                // setItemsEnabled and listeners, and the subtitle is the label shown.
                if (data.isDownload()) {
                    BannerBuilder item = BannerBuilder.create();
                    item.setTitle("download");
                    item.setSubtitle("下载");
                    item.setImageRes(R.drawable.file_operation_download_white);
                    operationItems.add(item);
                }
                if (data.isDelete()) {
                    BannerBuilder item = BannerBuilder.create();
                    item.setTitle("delete");
                    item.setSubtitle("删除");
                    item.setImageRes(R.drawable.ic_recycle_bin);
                    operationItems.add(item);
                }
                if (data.isRename()) {
                    BannerBuilder item = BannerBuilder.create();
                    item.setTitle("rename");
                    item.setSubtitle("重命名");
                    item.setImageRes(R.drawable.file_operation_rename_white);
                    operationItems.add(item);
                }
                if (data.isMove()) {
                    BannerBuilder item = BannerBuilder.create();
                    item.setTitle("move");
                    item.setSubtitle("移动到");
                    item.setImageRes(R.drawable.file_operation_move_white);
                    operationItems.add(item);
                }
                if (data.isCopy()) {
                    BannerBuilder item = BannerBuilder.create();
                    item.setTitle("copy");
                    item.setSubtitle("复制到");
                    item.setImageRes(R.drawable.file_operation_copy_white);
                    operationItems.add(item);
                }

                if (data.isFavorite()) {
                    BannerBuilder item = BannerBuilder.create();
                    item.setTitle("favorite");
                    item.setSubtitle("收藏");
                    item.setImageRes(R.drawable.ic_preview_collect);
                    // Favorite is the only item whose enabled state is set here, taken from the
                    // collected flag.
                    item.setClickable(!collected);
                    operationItems.add(item);
                }
                // Example: with five allowed operations the arrow shows, and when collapsed the
                // copy button is cut off; with four or fewer the arrow is hidden because
                // collapsing would change nothing.
                switchButton.setVisibility(operationItems.size() > 4 ? View.VISIBLE : View.GONE);
                adapter.setItems(operationItems);
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable t, String msg) {

            }
        });
    }

    /**
     * Static factory so setup can be chained from create().
     */
    public static OperationsPanel create() {
        return new OperationsPanel();
    }

    public OperationsPanel setListener(OperationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing until bindActivity has built the adapter; the titles are the keys set in
     * loadOperations, such as "delete".
     */
    public void setItemsEnabled(boolean enabled, String... titleArray) {
        if (adapter == null) {
            return;
        }

        adapter.setItemsEnabled(enabled, titleArray);
    }

    /**
     * GONE also frees the panel's layout space, unlike INVISIBLE.
     */
    public void setPanelVisible(boolean isVisible) {
        if (operationsLayout == null) {
            return;
        }

        operationsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
