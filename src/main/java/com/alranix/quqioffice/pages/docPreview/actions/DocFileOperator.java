/*
 * Runs document actions from the preview page through RequestController and reports loading state,
 * toasts and results to one DocOperationCallback given at construction. Deleting and renaming also
 * build a FileOperation record with RecordBuilder, store it through FileOperationDbRepository and
 * post it on the default EventBus inside a CodedResult. Moving does the same. Collection changes
 * only update the callback. The network methods finish asynchronously through HttpCallback. The
 * two delete methods show loading before the request and hide it in all three outcomes.
 * notifyMoved sends no request.
 */
package com.alranix.quqioffice.pages.docPreview.actions;

import android.text.TextUtils;

import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.UpdateNameRes;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

public class DocFileOperator implements DocOperator {
    /**
     * Assigned only in the constructor and used inside every HTTP callback, so it must be non-null
     * before any request starts.
     */
    private DocOperationCallback callback;
    public DocFileOperator(DocOperationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void deletePrivately(DocDetail detail, String path) {
        // A null detail returns silently, with no loading indicator, toast or callback.
        if (detail == null) {
            return;
        }
        callback.showLoading("删除中...");
        // The single id is sent in string form; for example, nodeId 42 is passed as "42".
        RequestController.INSTANCE.privateBatchDelete(detail.quqiId, detail.nodeId + "", path, new HttpCallback() {
            @Override
            public void onException(Throwable error, String msg) {
                callback.hideLoading();
                // Only a null msg falls back to the default text. An empty msg is shown as is,
                // unlike the collection handlers, which use TextUtils.isEmpty.
                callback.showToast((msg == null) ? "删除失败" : msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                // The record is posted and stored before loading is hidden and onDeleted runs, so
                // both are issued before the view hears of the deletion.
                notifyDeleted(detail);
                callback.hideLoading();
                callback.onDeleted(detail.quqiId, detail.nodeId);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.hideLoading();
                // msg is passed with no fallback, so a null or empty message reaches showToast
                // unchanged.
                callback.showToast(msg);
            }
        });
    }

    @Override
    public void addToCollection(long quqiId, long nodeId, String path, String relationPath) {
        // No loading indicator is shown here; the outcome is reported only through a toast and
        // setCollected.
        RequestController.INSTANCE.addCollect(quqiId, nodeId, path, relationPath, new HttpCallback() {
            @Override
            public void onException(Throwable error, String msg) {
                callback.showToast(TextUtils.isEmpty(msg) ? "收藏失败" : msg);
                // Both error paths report false and success reports true, so the flag follows the
                // server result.
                callback.setCollected(false);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                callback.showToast("收藏成功");
                callback.setCollected(true);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.showToast(TextUtils.isEmpty(msg) ? "收藏失败" : msg);
                callback.setCollected(false);
            }
        });
    }

    @Override
    public void removeFromCollection(long quqiId, long nodeId) {
        RequestController.INSTANCE.cancelCollect(quqiId, nodeId, new HttpCallback() {
            @Override
            public void onException(Throwable error, String msg) {
                callback.showToast(TextUtils.isEmpty(msg) ? "取消收藏失败" : msg);
                // This mirrors addToCollection. Failure reports true, so the item stays shown as
                // collected, and success reports false.
                callback.setCollected(true);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                callback.showToast("取消收藏成功");
                callback.setCollected(false);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.showToast(TextUtils.isEmpty(msg) ? "取消收藏失败" : msg);
                callback.setCollected(true);
            }
        });
    }

    @Override
    public void renameDoc(DocDetail detail, String relationPath, String name) {
        // A null detail is ignored without feedback. Rename shows no loading indicator, so no
        // branch needs to hide one.
        if (detail == null) {
            return;
        }
        RequestController.INSTANCE.fileRename(false, name,
                detail.quqiId, detail.nodeId, relationPath, new HttpCallback() {
            @Override
            public void onException(Throwable error, String msg) {
                callback.showToast((msg == null) ? "重命名失败" : msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                // The response data is cast to UpdateNameRes. When it is null, nothing is saved,
                // posted or reported, not even a toast.
                UpdateNameRes updateNameRes = (UpdateNameRes) res.data;
                if (updateNameRes != null){
                    // The record mixes server values (quqiId, nodeId, new name, updateTime) with
                    // fields kept from detail (parentId, fileType, suffix, size, lastEditorName),
                    // and childNum is fixed at 0.
                    RecordBuilder recordBuilder = RecordBuilder.create(102);
                    recordBuilder.withQuqiId(updateNameRes.quqiId);
                    recordBuilder.withNodeId(updateNameRes.nodeId);
                    recordBuilder.withParentId(detail.parentId);
                    recordBuilder.withFileType(detail.fileType);
                    recordBuilder.withName(updateNameRes.name);
                    recordBuilder.withExt(detail.suffix);
                    recordBuilder.withUpdateTime(updateNameRes.updateTime);
                    recordBuilder.withSize(detail.size);
                    recordBuilder.withLastEditorName(detail.lastEditorName);
                    recordBuilder.withChildNum(0);
                    FileOperation fileOperation = recordBuilder.build();
                    // Here the record is saved before it is posted, the reverse of notifyDeleted,
                    // and event 206 carries a single FileOperation rather than an array.
                    FileOperationDbRepository.getInstance().saveOrMerge(fileOperation);
                    // 文件重命名，通知列表更新
                    EventBus.getDefault().post(new CodedResult<>(206, fileOperation));
                    // The view receives the server's ids and name, not the values from detail or
                    // the name argument.
                    callback.onRenamed(updateNameRes.quqiId, updateNameRes.nodeId, updateNameRes.name);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.showToast(msg);
            }
        });
    }

    @Override
    public void deleteDocs(DocDetail detail, String relationPath) {
        if (detail == null) {
            return;
        }
        callback.showLoading("删除中...");
        // Same flow as deletePrivately except for the request: batchDelete with relationPath
        // replaces privateBatchDelete with path.
        RequestController.INSTANCE.batchDelete(detail.quqiId, detail.nodeId + "", relationPath, new HttpCallback() {
            @Override
            public void onException(Throwable error, String msg) {
                callback.hideLoading();
                callback.showToast((msg == null) ? "删除失败" : msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                notifyDeleted(detail);
                callback.hideLoading();
                callback.onDeleted(detail.quqiId, detail.nodeId);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                callback.hideLoading();
                callback.showToast(msg);
            }
        });
    }

    /**
     * 通知过程
     * @param detail 文档
     */
    private void notifyDeleted(DocDetail detail) {
        // Every field comes from detail as the caller passed it, with title used as the name, so
        // no server data is involved. Code 101 is the same code notifyMoved gives its origin
        // record.
        RecordBuilder recordBuilder = RecordBuilder.create(101);
        recordBuilder.withQuqiId(detail.quqiId);
        recordBuilder.withNodeId(detail.nodeId);
        recordBuilder.withParentId(detail.parentId);
        recordBuilder.withFileType(detail.fileType);
        recordBuilder.withName(detail.title);
        recordBuilder.withExt(detail.suffix);
        recordBuilder.withUpdateTime(detail.updateTime);
        recordBuilder.withSize(detail.size);
        recordBuilder.withLastEditorName(detail.lastEditorName);
        recordBuilder.withChildNum(0);
        FileOperation fileOperation = recordBuilder.build();
        // Event 204 wraps the record in a one-element array, the same shape notifyMoved posts for
        // the origin. The post happens before saveOrMerge.
        EventBus.getDefault().post(new CodedResult<>(204, new FileOperation[]{fileOperation}));
        FileOperationDbRepository.getInstance().saveOrMerge(fileOperation);
    }

    @Override
    public void notifyMoved(DocDetail detail, long newQuqiId, long newParentId) {
        // Nothing happens when detail is null or the target equals its current place, e.g. quqiId
        // 5, parentId 9 moved to (5, 9).
        if (detail == null || ((detail.quqiId == newQuqiId) && (detail.parentId == newParentId))) {
            return;
        }
        // 新位置的记录
        RecordBuilder destBuilder = RecordBuilder.create(100);
        // Only quqiId and parentId differ from the origin record; nodeId and the other fields are
        // copied from detail, so both records describe the same node.
        destBuilder.withQuqiId(newQuqiId);
        destBuilder.withNodeId(detail.nodeId);
        destBuilder.withParentId(newParentId);
        destBuilder.withFileType(detail.fileType);
        destBuilder.withName(detail.title);
        destBuilder.withExt(detail.suffix);
        destBuilder.withUpdateTime(detail.updateTime);
        destBuilder.withSize(detail.size);
        destBuilder.withLastEditorName(detail.lastEditorName);
        destBuilder.withChildNum(0);
        FileOperation destRecord = destBuilder.build();

        // 原位置的记录
        RecordBuilder originBuilder = RecordBuilder.create(101);
        // This builds the same record as notifyDeleted, field for field, using the current
        // location from detail.
        originBuilder.withQuqiId(detail.quqiId);
        originBuilder.withNodeId(detail.nodeId);
        originBuilder.withParentId(detail.parentId);
        originBuilder.withFileType(detail.fileType);
        originBuilder.withName(detail.title);
        originBuilder.withExt(detail.suffix);
        originBuilder.withUpdateTime(detail.updateTime);
        originBuilder.withSize(detail.size);
        originBuilder.withLastEditorName(detail.lastEditorName);
        originBuilder.withChildNum(0);
        FileOperation originRecord = originBuilder.build();

        // For example, quqiId 5 with parentId 9 moved to (7, 3) posts the (5, 9) record under 204,
        // then the (7, 3) record under 200, then stores both in one saveAll call. A move within
        // the same quqiId, such as (5, 9) to (5, 3), still runs, since the early return needs both
        // ids to match.
        EventBus.getDefault().post(new CodedResult<>(204, new FileOperation[]{originRecord}));
        EventBus.getDefault().post(new CodedResult<>(200, new FileOperation[]{destRecord}));
        FileOperationDbRepository.getInstance().saveAll(Arrays.asList(originRecord, destRecord));
    }
}
