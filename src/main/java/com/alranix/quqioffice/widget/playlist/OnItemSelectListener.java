/*
 * Receives the playlist popup's outcome: either a chosen row with its media, or a cancel.
 */
package com.alranix.quqioffice.widget.playlist;

import com.alranix.quqioffice.model.SelectMedia;

/**
 * 点击回调监听
 */
public interface OnItemSelectListener {

    void onItemSelected(int position, SelectMedia item);

    void onCancel();
}
