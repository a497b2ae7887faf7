package com.alranix.quqioffice.pages.base;

/**
 * 带有 loading 的基础view
 */

public interface BaseLoadingView {
    /**
     * 显示小型等待对话框
     */
    void showLoading(String msg);
    /**
     * 隐藏小型等待对话框
     */
    void hideLoading();
    /**
     * 显示 Toast
     */
    void showToast(String msg);
}
