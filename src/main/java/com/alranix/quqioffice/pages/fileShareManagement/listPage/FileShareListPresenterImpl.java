/*
 * Holds the share list in memory and drives it through RequestController. It loads pages of
 * shares, keeps each item's checked flag on the FileShare objects themselves, and deletes, removes
 * or copies links for checked items. Every result goes back through the FileShareListView it was
 * given, usually as the whole list plus a checked count. The list field starts null and is created
 * on the first successful load, so the selection, delete and remove methods return early until
 * then.
 */
package com.alranix.quqioffice.pages.fileShareManagement.listPage;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.BatchDeleteShare;
import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.model.FileShareShell;
import com.alranix.quqioffice.model.HasShareTeam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.callback.DialogCallback;

public class FileShareListPresenterImpl implements FileShareListPresenter {
    private FileShareListView view;

    /**
     * The presenter passes this same list object to the view on every update rather than a copy.
     */
    private List<FileShare> shares;

    public FileShareListPresenterImpl(FileShareListView view) {
        this.view = view;
    }

    @Override
    public void loadFileShares(long quqiID, int plan) {
        view.showLoading("加载中...");
        RequestController.INSTANCE.getFileShareList(quqiID, plan, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isUpdated) {
                FileShareShell fileShareShell = (FileShareShell) response.data;
                // Missing data is routed to onException with no message, so the user sees the
                // default failure toast.
                if (fileShareShell == null) {
                    onException(null, null);
                } else {
                    if (shares == null) {
                        shares = new ArrayList<>();
                    }
                    // Plan 0 starts over: the old list is cleared and replaced. Any other plan
                    // appends the returned page.
                    if (plan == 0) {
                        shares.clear();
                    }
                    // A later page that comes back empty shows no-more-data instead of redrawing.
                    // Plan 0 always redraws, even with zero shares, so an empty first load shows
                    // an empty list.
                    if (plan == 0 || fileShareShell.getFileShareList().size() > 0) {
                        shares.addAll(fileShareShell.getFileShareList());
                        view.showFileShares(shares);
                    } else {
                        view.showNoMoreData();
                    }
                    view.hideLoading();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }

            @Override
            public void onException(Throwable t, String msg) {
                view.hideLoading();
                view.showToast(msg == null ? "获取失败" : msg);
            }
        });
    }

    @Override
    public void batchDeleteShares() {
        // Returns before asking for confirmation when nothing has been loaded.
        if (shares == null || shares.size() <= 0) {
            return;
        }
        view.showConfirmDialog(new DialogCallback() {
            @Override
            public void onConfirm() {
                view.showLoading("加载中...");
                // Only checked items are sent, each as its quqiId and share code, serialized to
                // JSON with the app's Gson instance.
                List<BatchDeleteShare> shareCodes = new ArrayList<>();
                for (FileShare fileShare : shares) {
                    if (fileShare.isChecked()){
                        shareCodes.add(new BatchDeleteShare(fileShare.getQuqiId(), fileShare.getShareCode()));
                    }
                }
                String json = MyAppAgent.getInstance().getGson().toJson(shareCodes);
                RequestController.INSTANCE.batchSetShareInvalid(json, new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean isUpdated) {
                        view.hideLoading();
                        view.onDeleteSuccess();
                        // The local list drops the checked items only after the server accepts the
                        // request. The view then gets zero checked and not-all-checked, because
                        // every remaining item is unchecked.
                        Iterator<FileShare> iterator = shares.iterator();
                        while (iterator.hasNext()) {
                            FileShare fileShare = iterator.next();
                            if (fileShare.isChecked()) {
                                iterator.remove();
                            }
                        }
                        view.showShares(shares, 0, false);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        view.hideLoading();
                        view.showToast(msg);
                    }

                    @Override
                    public void onException(Throwable t, String msg) {
                        view.hideLoading();
                        view.showToast(msg == null ? "设置失败" : msg);
                    }
                });
            }

            @Override
            public void onCancel(boolean finish) {
                // Cancelling clears every check mark instead of leaving the selection in place.
                selectAll(false);
            }
        });
    }

    @Override
    public void loadHasShareTeams() {
        view.showLoading("加载中...");
        RequestController.INSTANCE.getHasShareTeams(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isUpdated) {
                view.hideLoading();
                HasShareTeam hasShareTeam = (HasShareTeam) response.data;
                // Missing data hides the spinner but leaves the team list as it was, whereas the
                // failure paths below pass null to the view.
                if (hasShareTeam == null) return;
                view.showShareTeams(hasShareTeam.getList());
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
                view.showShareTeams(null);
            }

            @Override
            public void onException(Throwable t, String msg) {
                view.hideLoading();
                view.showToast(msg == null ? "获取已退出群组失败" : msg);
                view.showShareTeams(null);
            }
        });
    }

    @Override
    public void toggleItem(int position) {
        // Positions out of range and a list that was never loaded are both ignored.
        if (position < 0 || shares == null || shares.size() <= position) return;
        boolean isAllChecked = true;
        int checkedCount = 0;
        // A single pass flips the chosen item and recounts the checked items. Example: with three
        // shares where 0 and 2 are checked, toggling 1 gives checkedCount 3 and isAllChecked true.
        for (int i = 0; i < shares.size(); i ++) {
            FileShare fileShare = shares.get(i);
            if (i == position) {
                fileShare.setChecked(!fileShare.isChecked());
            }
            if (!fileShare.isChecked()) {
                isAllChecked = false;
            } else {
                checkedCount++;
            }
        }
        view.showShares(shares, checkedCount, isAllChecked);
    }

    @Override
    public void selectAll(boolean checked) {
        if (shares == null || shares.size() <= 0) {
            return;
        }

        for (FileShare fileShare : shares) {
            fileShare.setChecked(checked);
        }
        // The counts follow directly: every item when checking, none when clearing.
        view.showShares(shares, checked ? shares.size() : 0, checked);
    }

    @Override
    public void copyLink() {
        // Takes the link of the first checked share only; later checked items are ignored, and an
        // empty link shows nothing.
        String link = "";
        for (FileShare fileShare : shares) {
            if (fileShare.isChecked()) {
                link = fileShare.getLink();
                break;
            }
        }
        if (link.length() > 0) {
            view.showShareLink(link);
        }
        // The selection is cleared whether or not a link was shown.
        selectAll(false);
    }

    @Override
    public void removeShare(String shareCode) {
        if (shareCode == null || shareCode.length() == 0 || shares == null)
            return;

        // Removes only the first share whose code matches. The view is refreshed even if no share
        // matched.
        Iterator<FileShare> iterator = shares.iterator();
        while (iterator.hasNext()) {
            FileShare share = iterator.next();
            if (shareCode.equals(share.getShareCode())) {
                iterator.remove();
                break;
            }
        }
        view.showFileShares(shares);
    }
}
