package com.alranix.quqioffice.pages.newFileList;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.util.List;

/**
 * Declares the same callbacks as FileOperationListener plus onFileRelinked. onFileDeleted here
 * takes only the id.
 */
public interface FileActionListener {
    void onSelectAllChanged(boolean isChecked);

    List<FileData> getFileList();

    void onItemSelected(int position);

    void onItemRangeChanged(int position, int method);

    void onItemActionChanged(int startPosition, int endPosition, boolean select, int method);

    void onFileRangeAction(long startId, long endId, long parentId, long quqi);

    void onFileSelected(long id);

    void onFileListChanged(long id, List<Long> files);

    void onFileRenamed(long id, long quqi, String name, boolean relink, int adjustMode, int action);

    void onFileRemoved(long id);

    void onFileMoved(long id, long quqi, int adjustMode);

    void onFileCopied(long id, long quqi, int adjustMode, int action);

    void onFileAttributeChanged(long id, long quqi, FileOperation... ops);

    void onFileAction(long id, long quqi, int spaceType, boolean invisible, FileOperation... ops);

    void onFileUploaded(long id, long quqi, int action, int method, int completeness);

    void onFileTapped(long id);

    void onFileLinked(long id, long quqi, int action);

    void onFileRelinked(long id, long quqi, int action);

    void onItemSwapped(int from, int to);

    void onItemInserted(int position);

    void onModeChanged(boolean batchMode);

    void onPathChanged(String path);

    void onItemRemoved(int position);

    /**
     * Takes only the id, unlike FileOperationListener.onFileDeleted, which takes quqi, id and
     * action.
     */
    void onFileDeleted(long id);

    void onFileNameChanged(long id, String name);
}
