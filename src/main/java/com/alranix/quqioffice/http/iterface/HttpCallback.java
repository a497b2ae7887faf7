/*
 * Gives SimpleHttpCallback's onSameData an empty default, so subclasses may skip it.
 */
package com.alranix.quqioffice.http.iterface;

public abstract class HttpCallback<T> implements SimpleHttpCallback<T> {
    @Override
    public void onSameData(){}
}
