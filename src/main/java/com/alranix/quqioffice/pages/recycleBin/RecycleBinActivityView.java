/*
 * Holds the callbacks a recycle bin presenter uses to push list contents, selection counts,
 * operation results, previews and errors back to the screen; RecyclerActivity implements them.
 */
package com.alranix.quqioffice.pages.recycleBin;

import com.alranix.quqioffice.model.RecycleData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

public interface RecycleBinActivityView extends BaseLoadingView {

    void showRecycleList(List<RecycleData> data);

    void showSelectedItems(List<RecycleData> data, int num, boolean isAllSelected);

    void showOperationResult(boolean isRestore, boolean isSuccess, String msg);

    void showListWithPreviews(List<RecycleData> data, List<FileOperation> previews);

    void showError(String msg);
}
