/*
 * Declares the same screen callbacks as RecycleBinActivityView, but for a view built on BaseView
 * rather than the loading view base.
 */
package com.alranix.quqioffice.pages.recycleBin;

import com.alranix.quqioffice.model.RecycleData;
import com.alranix.quqioffice.pages.base.BaseView;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

public interface RecycleBinListView extends BaseView {

    void showRecycleList(List<RecycleData> data);

    void showSelectedItems(List<RecycleData> data, int num, boolean isAllSelected);

    void showOperationResult(boolean isRestore, boolean isSuccess, String msg);

    void showListWithPreviews(List<RecycleData> data, List<FileOperation> previews);

    void showError(String msg);
}
