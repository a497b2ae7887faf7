package com.alranix.quqioffice.pages.transferList;

/**
 * Reports a change as two int values, from and to.
 */
public interface TransferChangeListener {
    void onChanged(int from, int to);
}
