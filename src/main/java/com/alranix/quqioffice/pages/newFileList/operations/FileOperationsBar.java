/*
 * Connects an operations bar in a page layout to a FileOperationAdapter. It finds the bar, its
 * list and its toggle arrow by id, lays the list out as a four-column grid and keeps the arrow
 * icon in step with the collapsed flag stored in AppPreferences. After binding, callers enable or
 * disable operations by index and show or hide the whole bar.
 */
package com.alranix.quqioffice.pages.newFileList.operations;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

/**
 * Fluent setup: create(), then bindPage(), then bindActivity or bindFragment. bindPage must come
 * first, because setupList passes itemClickListener to the adapter at bind time. A listener set
 * afterwards never reaches the adapter.
 */
public class FileOperationsBar {
    private ImageView switchArrow;
    private RecyclerView operationsList;
    private FileOperationAdapter adapter;
    private OnMenuItemClickListener itemClickListener;
    private View operationsLayout;
    /**
     * Has no setter here, so it keeps its default of false and setupList builds the non-transfer
     * set of operations.
     */
    private boolean isTransferMode;



    public FileOperationsBar bindActivity(BaseActivity activity) {
        // A null host leaves every view null, so setItemsEnabled and setVisible become no-ops.
        if(activity == null)
            return this;

        // If the host is non-null but one of the three ids is missing, setupList stops early. The
        // adapter then stays null and setItemsEnabled does nothing, yet setVisible still works
        // whenever ll_operations was found.
        operationsLayout = activity.findViewById(R.id.ll_operations);
        operationsList = activity.findViewById(R.id.rv_operations);
        switchArrow = activity.findViewById(R.id.iv_operations_switch);
        setupList(activity);

        return this;
    }

    public FileOperationsBar bindFragment(BaseFragment fragment) {
        if (fragment == null) {
            return this;
        }
        operationsLayout = fragment.rootView.findViewById(R.id.ll_operations);
        operationsList = fragment.rootView.findViewById(R.id.rv_operations);
        switchArrow = fragment.rootView.findViewById(R.id.iv_operations_switch);

        // Views are looked up in the fragment's root view, and the adapter is built with its context.
        setupList(fragment.context);
        return this;
    }

    private void setupList(Context context) {
        if (context == null || operationsLayout == null || operationsList == null
                || switchArrow == null) {
            return;
        }
        // With four columns, a collapsed grid fills one row of four, and an expanded grid of seven
        // items shows a row of four and a row of three.
        operationsList.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new FileOperationAdapter(context, isTransferMode);
        operationsList.setAdapter(adapter);

        adapter.setItemClickListener(itemClickListener);

        // Arrow up when collapsed and down when expanded, the same mapping the click handler uses.
        switchArrow.setImageResource(AppPreferences.getInstance().isFileOperationCollapsed() ?
                R.drawable.ic_file_operations_view_arrow_up : R.drawable.ic_file_operations_view_arrow_down);

        switchArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleExpanded returns the new collapsed state, and that state picks the icon.
                switchArrow.setImageResource(adapter.toggleExpanded() ?
                        R.drawable.ic_file_operations_view_arrow_up : R.drawable.ic_file_operations_view_arrow_down);
            }
        });

    }


    public static FileOperationsBar create() {
        return new FileOperationsBar();
    }

    public FileOperationsBar bindPage(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;

        return this;
    }

    /**
     * The position values index the adapter's full operation list, not only the visible items.
     */
    public void setItemsEnabled(boolean enabled, int... position) {
        if(adapter != null) {
            adapter.setItemsEnabled(enabled, position);
        }
    }

    public void setVisible(boolean whetherShow) {
        if(operationsLayout != null) {
            operationsLayout.setVisibility(whetherShow ? View.VISIBLE : View.GONE);
        }
    }

}
