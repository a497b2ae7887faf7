package com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker;

/**
 * Starts an asynchronous path load. The result is delivered later to the view, not returned.
 */
public interface DirPathPresenter {

    /**
     * 加载路径列表
     * @param quqiId 团队ID
     * @param fileId 文件夹ID
     */
    void requestDirPath(long quqiId, long fileId);

}
