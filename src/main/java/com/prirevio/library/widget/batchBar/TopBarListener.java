package com.prirevio.library.widget.batchBar;

/**
 * <p>
 * Description: 顶部Bar的事件监听
 * </p>
 */
public interface TopBarListener {
    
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
}
