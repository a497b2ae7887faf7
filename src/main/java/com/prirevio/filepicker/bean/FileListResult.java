/*
 * Pairs a scan's entry list, created empty on first access if unset, with a separately set count.
 */
package com.prirevio.filepicker.bean;

import java.util.ArrayList;
import java.util.List;

public class FileListResult {
  private List<BKFile> files;
  public int   count;

  public List<BKFile> getFiles() {
    if(files==null)files=new ArrayList<>();
    return files;
  }
}
