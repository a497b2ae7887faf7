/*
 * Screen-side callback that receives the resolved folder path list, on top of the base loading
 * contract.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker;

import com.alranix.quqioffice.model.PreviousNode;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface DirPathListView extends BaseLoadingView {

    void showDirPathList(List<PreviousNode> paths);

}
