package com.prirevio.library.widget.batchOperationView;

/**
 * <p>
 * Description: 批量操作事件监听
 * </p>
 */
public interface BatchOperationListener {
    
    /**
     * 左边点击事件
     */
    void onLeftClick();
    
    /**
     * 中间点击事件
     */
    void onCenterClick();
    
    /**
     * 右边点击事件
     */
    void onRightClick();
    
    /**
     * 底部tab点击事件
     *
     * @param position index，从0开始
     */
    void onTabClick(int position);
}
