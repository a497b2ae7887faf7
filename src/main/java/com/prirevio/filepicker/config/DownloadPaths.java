package com.prirevio.filepicker.config;

import app.filepicker.util.StorageUtils;

/**
 * 下载目录路径配置类
 * 集中管理各种下载目录路径
 */
public class DownloadPaths {
    
    /** 系统下载目录 */
    public static final String DOWNLOAD_DIR = StorageUtils.getExternalStoragePath() + "/Download";
    
    /** 微信文件目录 */
    public static final String WEIXIN_DIR = StorageUtils.getExternalStoragePath() + "/Tencent/MicroMsg/WeiXin";
    
    /** 微信下载目录 */
    public static final String WECHAT_DOWNLOAD_DIR = StorageUtils.getExternalStoragePath() + "/Tencent/MicroMsg/Download";
    
    /** QQ 接收文件目录 */
    public static final String QQ_RECV_DIR = StorageUtils.getExternalStoragePath() + "/Tencent/QQfile_recv";
}
