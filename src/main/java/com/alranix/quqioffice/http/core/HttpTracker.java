/*
 * Holds a request URL and a public isNeedCallback flag.
 */
package com.alranix.quqioffice.http.core;

public class HttpTracker {
    private String url;
    public boolean isNeedCallback;

    public HttpTracker(String url) {
        this.url = url;
    }
}
