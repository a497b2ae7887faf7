/*
 * Starts loading the folder path for a team and a node.
 */
package com.alranix.quqioffice.pages.cloudDirectoryPicker.teamPicker;

public interface DirPathSource {
    void loadDirPath(long quqiId, long nodeId);
}
