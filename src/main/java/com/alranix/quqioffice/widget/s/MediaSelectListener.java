/*
 * Receives the media item picked from the popup, or onCancel when the popup closes without a pick.
 */
package com.alranix.quqioffice.widget.s;

import com.alranix.quqioffice.model.SelectMedia;

public interface MediaSelectListener {
    void onMediaSelected(SelectMedia media);
    void onCancel();
}
