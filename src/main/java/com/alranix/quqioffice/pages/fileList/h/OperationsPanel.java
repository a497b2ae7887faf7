/*
 * Finds the operation bar, its grid and its arrow in an activity and fills the grid, four columns
 * wide, with an OperationsAdapter. The arrow reflects the collapsed state kept in AppPreferences.
 * Each tap asks the adapter to flip that state and then redraws the arrow from the returned value,
 * so the arrow, the visible buttons and the stored preference change together.
 */
package com.alranix.quqioffice.pages.fileList.h;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;

/**
 * Wires the file operation bar onto an activity. Call setItemClickListener and setTransferMode
 * before bind: setup reads both when it builds the adapter, and values set afterwards never reach
 * it.
 */
public class OperationsPanel {
    private View operationsView;
    private RecyclerView recyclerView;
    private ImageView arrowImage;
    private OperationsAdapter adapter;
    private OnMenuItemClickListener itemClickListener;
    private boolean transferMode;

    public static OperationsPanel create() {
        return new OperationsPanel();
    }

    public OperationsPanel setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public OperationsPanel bind(BaseActivity activity) {
        // A null activity leaves the panel unbound, which makes setItemsEnabled and setVisible do
        // nothing.
        if (activity == null) return this;
        operationsView = activity.findViewById(R.id.ll_operations);
        recyclerView = activity.findViewById(R.id.rv_operations);
        arrowImage = activity.findViewById(R.id.iv_operations_switch);
        setup(activity);
        return this;
    }

    public OperationsPanel setTransferMode(boolean transferMode) {
        this.transferMode = transferMode;
        return this;
    }

    private void setup(Context context) {
        // If any of the three views is missing from the layout, no adapter is created, so
        // setItemsEnabled then does nothing, while setVisible still works as long as the bar
        // itself was found.
        if (context == null || operationsView == null || recyclerView == null || arrowImage == null) return;
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new OperationsAdapter(context, transferMode);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        // An up arrow means collapsed, matching toggleExpanded, which returns true when it has
        // just collapsed the grid.
        arrowImage.setImageResource(AppPreferences.getInstance().isFileOperationCollapsed() ?
                R.drawable.ic_file_operations_view_arrow_up :
                R.drawable.ic_file_operations_view_arrow_down);
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrowImage.setImageResource(adapter.toggleExpanded() ?
                        R.drawable.ic_file_operations_view_arrow_up :
                        R.drawable.ic_file_operations_view_arrow_down);
            }
        });
    }

    /**
     * Positions index the adapter's visible buttons, so 1 is download in normal mode but delete in
     * transfer mode.
     */
    public void setItemsEnabled(boolean enabled, int... position) {
        if (adapter != null) adapter.setItemsEnabled(enabled, position);
    }

    public void setVisible(boolean shown) {
        if (operationsView == null) return;
        // Hiding uses GONE, so the bar gives up its layout space instead of leaving a blank area.
        operationsView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
