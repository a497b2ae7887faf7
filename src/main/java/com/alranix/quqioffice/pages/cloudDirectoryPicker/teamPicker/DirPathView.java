/*
 * Receiver for path results from a source; null is passed whenever no path could be produced.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker;

import com.alranix.quqioffice.model.PreviousNode;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface DirPathView extends BaseView {

    /**
     * 展示路径列表
     * */
    void showDirPaths(List<PreviousNode> paths);

}
