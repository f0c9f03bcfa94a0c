/*
 * Reads device and environment facts from Android system services, settings and Build constants:
 * free memory, carrier, identifiers, MAC addresses, OS version, lock state, uptime and language.
 * Each method is an independent static query, and most take a Context to reach the system service
 * they need.
 */
package com.velrorio.http.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

public class DeviceUtils {

    /**
     * 获取设备可用的内存
     *
     * @param context 上下文
     * @return 单位为M
     */
    public static int getDeviceUsableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem is in bytes; dividing by 1024 * 1024 and truncating turns, for example,
        // 1,610,612,736 bytes into 1536.
        am.getMemoryInfo(mi);
        // 返回当前系统的可用内存
        return (int) (mi.availMem / (1024 * 1024));
    }

    /**
     * 获取网络运营商
     *
     * @param context 上下文
     */
    public static String getNetworkOperatorName(Context context) {
        String operatorCode = ServiceManager.getTelephonyManager(context).getNetworkOperator();
        String res = null;
        // The operator string is matched exactly against the listed codes, and several codes share
        // one carrier name. Any unlisted code, including an empty one, yields an empty string
        // rather than null.
        switch (operatorCode) {
            case "46000":
            case "46002":
            case "46007":
                res = "中国移动";
                break;
            case "46001":
                res = "中国联通";
                break;
            case "46003":
                res = "中国电信";
                break;
            default:
                res = "";
                break;
        }
        return res;
    }

    /**
     * 获取手机的IMEI
     *
     * @param context 上下文
     * @return IMEI
     */
    public static String getPhoneIMEI(Context context) {
        String deviceId = ServiceManager.getTelephonyManager(context).getDeviceId();
        // When the telephony id is blank, the Settings.Secure ANDROID_ID is returned in its place,
        // so the result is not always an IMEI.
        if (StringUtils.isBlank(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * 获取 imsi 信息
     *
     * @param context 上下文
     * @return imsi
     */
    public static String getImsi(Context context) {
        // Any exception from the telephony lookup, like a null subscriber id, becomes an empty
        // string.
        try {
            String imsi = ServiceManager.getTelephonyManager(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取 macWifi 地址
     *
     * @param context 上下文
     */
    public static String getMacWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        // A null MAC address is returned as an empty string.
        return mac != null ? mac : "";
    }

    /**
     * 获取 蓝牙 的mac地址
     *
     * @param context 上下文
     */
    public static String getMacBluetooth(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String bluetoothMac = "";
        // An absent or disabled adapter leaves the empty-string default in place.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothMac = bluetoothAdapter.getAddress();
        }
        return bluetoothMac;
    }

    /**
     * 获取设备型号
     *
     * @return 型号名称
     */
    public static String getDeviceMerchant() {
        // Build.MODEL is the end-user model name.
        return android.os.Build.MODEL;
    }


    /**
     * 获取设备SDK版本号
     *
     * @return sdk版本
     */
    public static int getSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备系统版本
     *
     * @return 系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 判断屏幕是否锁定
     *
     * @param context 上下文
     * @return true: 已上锁, false: 未上锁
     */
    public static boolean isSleeping(Context context) {
        KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        return kgMgr.inKeyguardRestrictedInputMode();
    }

    /**
     * 获取手机启动时间
     *
     * @return 小时间和分钟间的字符串
     */
    public static String getTimes() {
        // elapsedRealtime counts milliseconds since boot, including time asleep; dividing by 1000
        // gives whole seconds.
        long ut = SystemClock.elapsedRealtime() / 1000;
        // A zero uptime is raised to one second, which still formats as 0 hours and 0 minutes.
        if (ut == 0) {
            ut = 1;
        }
        // Hours are not wrapped at 24. For example, 93,725 s gives m = 1562 % 60 = 2 and h = 26,
        // so the text is "26 小时2 分".
        int m = (int) ((ut / 60) % 60);
        int h = (int) (ut / 3600);
        return h + " 小时" + m + " 分";
    }

    /**
     * 获取系统语言
     */
    public static String getLanguage(Context mContext) {
        // Gives the lowercase ISO language code of the configuration's primary locale, such as
        // "zh" or "en".
        return mContext.getResources().getConfiguration().locale.getLanguage();
    }

}
