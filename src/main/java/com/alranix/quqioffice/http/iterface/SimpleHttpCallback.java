/*
 * Callback contract for one HTTP call: a parsed response with a cache flag, a server error code,
 * an exception, or a report that the data is unchanged.
 */
package com.alranix.quqioffice.http.iterface;

import com.alranix.quqioffice.http.res.ESResponse;

public interface SimpleHttpCallback<T> {
    void onSuccess(ESResponse<T> res, boolean isCache);
    void onFailed(int errorCode, String errorMsg);
    void onException(Throwable e, String errorMsg);
    void onSameData();
}
