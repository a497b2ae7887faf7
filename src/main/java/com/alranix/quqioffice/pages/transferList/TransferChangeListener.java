package com.alranix.quqioffice.pages.transferList;

/**
 * Reports the error code of an upload row and its position.
 */
public interface TransferChangeListener {
    void onChanged(int errorCode, int position);
}
