/*
 * Sits between the screen and the presenter. As the view, it passes each call to a weakly held
 * UploadListUi; as the actions, it forwards each call to an UploadListPresenterImpl it creates
 * with itself as that presenter's view. The presenter therefore reaches the UI only through this
 * proxy, and view calls are dropped once the UI has been collected.
 */
package com.alranix.quqioffice.pages.transferList.adapter;

import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class UploadListProxy implements UploadListView, UploadListActions{

    /**
     * Weak so that neither this proxy nor the presenter holding it keeps the UI alive; each view
     * method checks the referent and drops the call once it is gone.
     */
    private WeakReference<UploadListUi> viewRef;

    private UploadListPresenter presenter;

    public UploadListProxy(UploadListUi listView) {
        viewRef = new WeakReference<UploadListUi>(listView);
        // Passing this routes every presenter callback back through the checks below.
        presenter = new UploadListPresenterImpl(this);
    }

    @Override
    public void showItems(List<UploadInfo> items, boolean isEditMode) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showItems(items, isEditMode);
        }
    }

    @Override
    public void loadData() {
        // Completes asynchronously, so the rows reach the UI later through showList.
        presenter.loadData();
    }

    @Override
    public void toggleSelectAll() {
        presenter.toggleSelectAll();
    }

    @Override
    public void openApk(String path) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().openApk(path);
        }
    }

    @Override
    public void removeTasks(List<UploadInfo> keptItems) {
        // Receives the started, stopped or failed rows that deleteChecked kept, for the UI to
        // handle.
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().removeTasks(keptItems);
        }
    }

    @Override
    public void onItemSelected(int position) {
        presenter.onItemSelected(position);
    }

    @Override
    public void removeItems(List<UploadInfo> selectedItems) {
        presenter.removeItems(selectedItems);
    }

    @Override
    public void onFileMissing(int position) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().onFileMissing(position);
        }
    }

    @Override
    public void hideLoading() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().hideLoading();
        }
    }

    @Override
    public boolean exitEditMode() {
        // False means edit mode was just left; true means it was already off.
        return presenter.exitEditMode();
    }

    @Override
    public void showList(List<UploadInfo> items) {
        UploadListUi view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            view.showList(items);
        }
    }

    @Override
    public void openChecked() {
        presenter.openChecked();
    }

    @Override
    public void showDeleteConfirm() {
        UploadListUi view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            view.showDeleteConfirm();
        }
    }

    @Override
    public void deleteChecked() {
        presenter.deleteChecked();
    }

    @Override
    public void showLoading(String text) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showLoading(text);
        }
    }

    @Override
    public void showToast(String msg) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showToast(msg);
        }
    }

    @Override
    public void openCompleted(int position) {
        presenter.openCompleted(position);
    }

    @Override
    public void onCheckClick(int position) {
        presenter.onCheckClick(position);
    }

    @Override
    public void onItemClick(int position) {
        presenter.onItemClick(position);
    }

    @Override
    public void startEditAt(int selectedIndex) {
        // The presenter ignores this while already in edit mode.
        presenter.startEditAt(selectedIndex);
    }

    @Override
    public void showSelection(boolean editMode, int checkedCount, boolean isChecked) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showSelection(editMode, checkedCount, isChecked);
        }
    }

    @Override
    public void refreshItem(int checkedIndex) {
        if (viewRef != null && viewRef.get() != null) {
            // checkedIndex comes from indexOf in the presenter's listener and is -1 once the row
            // has left the list.
            viewRef.get().refreshItem(checkedIndex);
        }
    }

    @Override
    public void openFile(File file) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().openFile(file);
        }
    }

    @Override
    public void requestDelete() {
        // Shows the confirmation first when a checked row is started or stopped; otherwise it
        // deletes at once.
        presenter.requestDelete();
    }

    @Override
    public void deleteItem(int position) {
        presenter.deleteItem(position);
    }

    @Override
    public void updateGroupState(int groupButtonState, int itemCount) {
        // groupButtonState 2 zeroes the presenter's active count, while other values adopt
        // itemCount.
        presenter.updateGroupState(groupButtonState, itemCount);
    }

    @Override
    public void openItem(UploadInfo uploadInfo) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().openItem(uploadInfo);
        }
    }
}
