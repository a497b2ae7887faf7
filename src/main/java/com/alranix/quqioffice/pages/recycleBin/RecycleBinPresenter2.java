package com.alranix.quqioffice.pages.recycleBin;

import com.alranix.quqioffice.model.RecycleData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Forwards user actions to RecycleBinLogicImpl and acts as that logic's list view, passing its
 * calls on to the activity. The activity is held weakly and dereferenced without a null check, so
 * every forwarded call assumes the screen is still alive.
 */
public class RecycleBinPresenter2 implements RecycleBinListView, RecycleBinPresenter {
    private WeakReference<RecycleBinActivityView> viewRef;
    private RecycleOperator logic;

    public RecycleBinPresenter2(RecycleBinActivityView view) {
        viewRef = new WeakReference<>(view);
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
    public void deleteItems(boolean clear) {
        logic.deleteItems(clear);
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        viewRef.get().showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        viewRef.get().showToast(msg);
    }

    @Override
    public void showRecycleList(List<RecycleData> recycleData) {
        viewRef.get().showRecycleList(recycleData);
    }

    @Override
    public void showError(String err) {
        viewRef.get().showError(err);
    }

    @Override
    public void showSelectedItems(List<RecycleData> data, int count, boolean isSelectAll) {
        viewRef.get().showSelectedItems(data, count, isSelectAll);
    }

    @Override
    public void refreshData(boolean countOnly) {
        logic.refreshData(countOnly);
    }

    @Override
    public void showOperationResult(boolean clean, boolean success, String errDesc) {
        viewRef.get().showOperationResult(clean, success, errDesc);
    }

    @Override
    public void showListWithPreviews(List<RecycleData> data, List<FileOperation> operations) {
        viewRef.get().showListWithPreviews(data, operations);
    }


}
