/*
 * Reports device network facts: a Wi-Fi MAC address, the active connection mapped to the NET_*
 * codes, and the SIM operator mapped to ChinaOperator labels. The MAC lookup runs getWifiMacAddr,
 * then getMacFromService, then getMacAddrV23, which asks WifiManager and falls back to the wlan0
 * interface in getMacAddr2. The result is cached in a volatile static. The network type comes from
 * the active NetworkInfo via getActiveNetworkFromService. The operator code is cached in
 * sSimOperator once it is non-empty. The MAC and active-network lookups catch any Throwable and
 * return a fallback value instead of throwing.
 */
package com.yy.yywebbridgesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Codes returned by getNetworkType; this class never produces NET_INVALID, and
     * UNKNOW_NETWORK_TYPE covers both the case of no active network and unrecognised mobile
     * subtypes.
     */
    public static final int NET_INVALID = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int UNKNOW_NETWORK_TYPE = 5;
    public static class ChinaOperator {  //运营商
        public static final String UNKNOWN = "Unknown";
        public static final String CMCC = "CMCC";       //中国移动
        public static final String CTL = "CTL";        //中国电信
        public static final String UNICOM = "UNICOM";    //中国联通
    }

    /**
     * Null means not yet computed, while an empty string records a failed lookup, so a failure is
     * cached too and never retried.
     */
    private static volatile String sWifiMacAddr;

    /**
     * The sentinel from getMacFromService is turned into an empty string, so callers never receive
     * it.
     */
    public static String getWifiMacAddr(Context c) {
        if (sWifiMacAddr != null) {
            return sWifiMacAddr;
        }

        String macFromService = getMacFromService(c);
        if ("YY_FAKE_MAC".equals(macFromService)) {
            sWifiMacAddr = "";
        } else {
            sWifiMacAddr = macFromService;
        }

        return sWifiMacAddr;
    }

    /**
     * Tries getMacAddrV23 first and asks WifiManager again only when that returns null or empty;
     * any null along the way, or any Throwable, yields the sentinel "YY_FAKE_MAC".
     */
    private static String getMacFromService(Context c) {
        try {
            String macAddress = getMacAddrV23(c);

            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }

            WifiManager wifiMgr = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr == null) {
                return "YY_FAKE_MAC";
            }
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo == null) {
                return "YY_FAKE_MAC";
            }

            macAddress = wifiInfo.getMacAddress();
            if (macAddress == null) {
                return "YY_FAKE_MAC";
            }

            return macAddress;
        } catch (Throwable e) {

        }

        return "YY_FAKE_MAC";
    }

    /**
     * If both sources fail isValidMac, the WifiManager value is kept, so the result may be null,
     * empty or the placeholder that isValidMac rejects.
     */
    private static  String getMacAddrV23(Context c) {
        String macAddress = null;
        try {
            WifiInfo wifiInfo;
            WifiManager localWifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            if (localWifiManager != null) {
                wifiInfo = localWifiManager.getConnectionInfo();
                macAddress = wifiInfo == null ? null : wifiInfo.getMacAddress();
            }

        } catch (Throwable e) {
            Log.e("getMacAddrV23", "exception on getMacAddr : " + e.toString());
        }
        // Fall back to reading the wlan0 interface when the WifiManager address is missing or masked
        if (!isValidMac(macAddress)) {
            String mac2 = getMacAddr2();
            if (isValidMac(mac2)) {
                macAddress = mac2;
            }
        }
        return macAddress;
    }

    /**
     * False for null, for empty, or for the fixed placeholder address compared case-insensitively;
     * any other string passes with no format check.
     */
    public static boolean isValidMac(String macAddress) {
        return !TextUtils.isEmpty(macAddress) && !(macAddress.equalsIgnoreCase("02:00:00:00:00:00"));
    }


    @SuppressLint("NewApi")
    private static String getMacAddr2() {
        String macSerial = null;
        try {
            // NetworkInterface.getHardwareAddress exists only from GINGERBREAD on, so older levels
            // return null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                return macSerial;
            // Scans every interface; if more than one named wlan0 has an address, the last one
            // wins.
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface ni = interfaces.nextElement();
                if (ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits and a colon, so bytes 0x1A
                        // and 0xFF give "1A:FF:"; a negative byte prints as its unsigned value.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        // Drops the trailing colon, turning "1A:FF:" into "1A:FF".
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    macSerial = res1.toString();
                }
            }

        } catch (Throwable e) {
            Log.e("getMacAddr2","exception on getMacAddr2 : " + e.toString());
        }
        return macSerial;
    }


    /**
     * Wi-Fi and WiMAX count as NET_WIFI, and mobile subtypes are grouped into 2G/3G/4G. Any other
     * type, such as Ethernet, or an unlisted mobile subtype stays UNKNOW_NETWORK_TYPE.
     */
    public static int getNetworkType(Context c) {
        int netType = UNKNOW_NETWORK_TYPE;
        NetworkInfo info = getActiveNetworkFromService(c);
        if (info != null) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI
                    || type == ConnectivityManager.TYPE_WIMAX) {
                netType = NET_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();

                if ((subType == TelephonyManager.NETWORK_TYPE_GPRS)
                        || (subType == TelephonyManager.NETWORK_TYPE_EDGE)
                        || (subType == TelephonyManager.NETWORK_TYPE_CDMA)
                        || (subType == TelephonyManager.NETWORK_TYPE_IDEN)) {
                    netType = NET_2G;
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    netType = NET_3G;
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType = NET_4G;
                }
            }
        }
        return netType;
    }

    /**
     * Returns null for a null context, a missing ConnectivityManager, no active network, or any
     * Throwable; getNetworkType treats all of these as unknown.
     */
    private static NetworkInfo getActiveNetworkFromService(Context c) {

        try {
            if (c == null) {
                return null;
            }
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }

            return cm.getActiveNetworkInfo();
        } catch (Throwable t) {
            Log.e("NetworkUtils","error on getActiveNetworkInfo " + t);
        }
        return null;
    }


    /**
     * An empty operator code is not cached, so the lookup repeats on later calls until it yields
     * something. Codes are matched by prefix: "46001..." gives UNICOM, and an unmatched code gives
     * UNKNOWN.
     */
    public static String getOperator(Context context) {
        if(StringUtils.isEmpty(sSimOperator)) {
            sSimOperator = getSimOperator(context);
        }
        // Read into a local so every check below sees one value, even if another thread replaces
        // the static field.
        final String sOperator = sSimOperator;
        if (FP.empty(sOperator)) {
            return ChinaOperator.UNKNOWN;
        }
        if (sOperator.startsWith("46003") || sOperator.startsWith("46005")) { // 46003 电信运营商
            return ChinaOperator.CTL;
        } else if (sOperator.startsWith("46001") || sOperator.startsWith("46006")) { // 46001 联通
            return ChinaOperator.UNICOM;
        } else if (sOperator.startsWith("46000") || sOperator.startsWith("46002") || // 移动
                sOperator.startsWith("46007") || sOperator.startsWith("46020")) {
            return ChinaOperator.CMCC;
        }
        return ChinaOperator.UNKNOWN;
    }


    private volatile static String sSimOperator;

    /**
     * TelephonyManager.getSimOperator returns the SIM's MCC+MNC digits, which getOperator matches
     * by prefix.
     */
    private static String getSimOperator(Context context) { //sim card运营商
        TelephonyManager tp = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tp.getSimOperator();
    }
}
