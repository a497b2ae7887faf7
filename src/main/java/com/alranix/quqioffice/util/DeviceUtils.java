/*
 * Reads device identifiers: the IMEI from TelephonyManager, the Wi-Fi IPv4 address from
 * WifiManager, and the MAC address by a method chosen by API level. getMacAddress uses WifiInfo
 * below Android M, reads the wlan0 sysfs file on M and falls back to readInterfaceMac, and uses
 * readInterfaceMac alone above M.
 */
package com.alranix.quqioffice.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {

    /**
     * 获取设备IMEI(国际移动设备身份码)
     */
    public static String getImei(Context context) {
        // A null context or missing telephony service gives the empty string instead of an id.
        if (context == null) return "";
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "";
        // API 26 and later use getImei; older levels use getDeviceId.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return tm.getImei();
        } else {
            return tm.getDeviceId();
        }
    }

    /**
     * 获取内网Ip
     * @param context
     */
    public static String getLocalIp(Context context) {
        if (context == null) return "";
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return "";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo packs the IPv4 address with the first octet in the lowest byte.
        int ipAddressInt = wifiInfo.getIpAddress();
        String ipAddress = (ipAddressInt & 0xFF)
                + "." + ((ipAddressInt >> 8) & 0xFF)
                + "." + ((ipAddressInt >> 16) & 0xFF)
                + "." + (ipAddressInt >> 24 & 0xFF);
        return ipAddress;
    }

    /**
     * 获取 MAC 地址
     */
    public static String getMacAddress(Context context) {
        // Below M, WifiInfo is asked directly; exactly M reads the sysfs file; above M enumerates
        // network interfaces.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) return "";
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return readWlanMac();
        } else {
            return readInterfaceMac();
        }
    }

    private static String readWlanMac() {
        String mac = "";
        try {
            File file = new File("/sys/class/net/wlan0/address");
            // Only the first line of the wlan0 address file is read, and the reader is closed by
            // try-with-resources.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                mac = bufferedReader.readLine();
            }
            // An empty or missing line, like an IOException below, falls back to reading the wlan0
            // interface.
            if (mac == null || mac.length() == 0) {
                mac = readInterfaceMac();
            }
        } catch (IOException e) {
            e.printStackTrace();
            mac = readInterfaceMac();
        }
        return mac;
    }

    private static String readInterfaceMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any case, is used; with no such interface the
                // method ends with "".
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) return "";
                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0xA4 and
                    // 0x0B give "A4:0B:".
                    macBuilder.append(String.format("%02X:", b));
                }

                if (macBuilder.length() > 0) {
                    // Drops the trailing colon left by the loop.
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return "";
    }



}
