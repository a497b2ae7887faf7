/*
 * Reads the device model from Build.MODEL, as is or with spaces turned into hyphens.
 */
package com.alranix.quqioffice.util;

import android.os.Build;

/**
 * 获取设备型号
 */
public class DeviceModel {
    /**
     * 获取设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }


    /**
     * 获取设备型号 安全版  小米 Mix 2   -》 小米-Mix-2
     */
    public static String getSafeModel() {
        String deviceModel = Build.MODEL;
        if (deviceModel == null) return "";
        // Each space becomes a hyphen, so "Mix 2" becomes "Mix-2"; a null model gives the empty
        // string.
        return deviceModel.replaceAll(" ", "-");
    }
}
