/*
 * Bridges the recycle bin activity and RecycleBinLogicImpl in both directions. The constructor
 * builds the logic with this object as its list view, so user actions flow down through the
 * RecycleBinPresenter methods and every result the logic reports comes back through the
 * RecycleBinListView methods to the activity. Apart from these two references, no state is kept
 * here.
 */
package com.alranix.quqioffice.pages.recycleBin;

import com.alranix.quqioffice.model.RecycleData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Forwards user actions to RecycleBinLogicImpl and acts as that logic's list view, passing its
 * calls on to the activity. The activity is held weakly, and forwarded calls are dropped once it
 * has been collected.
 */
public class RecycleBinPresenter2 implements RecycleBinListView, RecycleBinPresenter {
    /**
     * Weak, so this presenter and the logic's pending callbacks do not by themselves keep the
     * activity reachable.
     */
    private WeakReference<RecycleBinActivityView> viewRef;
    /**
     * Holds all recycle bin state; a new presenter starts with empty lists and no selection.
     */
    private RecycleOperator logic;

    public RecycleBinPresenter2(RecycleBinActivityView view) {
        viewRef = new WeakReference<>(view);
        // Passing this makes the presenter the logic's only view.
        logic = new RecycleBinLogicImpl(this);
    }

    @Override
    public void loadFiles(long quqiId) {
        logic.loadFiles(quqiId);
    }

    @Override
    public void onItemClick(int position) {
        logic.onItemClick(position);
    }

    @Override
    public void deleteItems(boolean isRestore) {
        logic.deleteItems(isRestore);
    }

    @Override
    public void hideLoading() {
        // Each view method reads the reference afresh, since the activity may be collected between
        // calls.
        RecycleBinActivityView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        RecycleBinActivityView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        RecycleBinActivityView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void showRecycleList(List<RecycleData> recycleData) {
        RecycleBinActivityView view = viewRef.get();
        if (view != null) view.showRecycleList(recycleData);
    }

    @Override
    public void showError(String err) {
        RecycleBinActivityView view = viewRef.get();
        if (view != null) view.showError(err);
    }

    @Override
    public void showSelectedItems(List<RecycleData> data, int count, boolean isSelectAll) {
        RecycleBinActivityView view = viewRef.get();
        if (view != null) view.showSelectedItems(data, count, isSelectAll);
    }

    @Override
    public void refreshData(boolean clearSelection) {
        logic.refreshData(clearSelection);
    }

    @Override
    public void showOperationResult(boolean isRestore, boolean isSuccess, String errDesc) {
        RecycleBinActivityView view = viewRef.get();
        if (view != null) view.showOperationResult(isRestore, isSuccess, errDesc);
    }

    @Override
    public void showListWithPreviews(List<RecycleData> data, List<FileOperation> operations) {
        RecycleBinActivityView view = viewRef.get();
        if (view != null) view.showListWithPreviews(data, operations);
    }


}
