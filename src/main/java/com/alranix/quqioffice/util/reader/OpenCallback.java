package com.alranix.quqioffice.util.reader;

/**
 * Result of opening a book in the reader view.
 */
public interface OpenCallback {
    void onSuccess();

    void onError(Throwable error);
}
