/*
 * Minimal page contract: loading dialog on and off, and toasts.
 */
package com.alranix.quqioffice.pages.base;

public interface BaseView {
    void showLoading(String msg);

    void hideLoading();

    void showToast(String msg);
}
