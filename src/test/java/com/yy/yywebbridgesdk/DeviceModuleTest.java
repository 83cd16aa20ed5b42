/*
 * Robolectric tests of the "device" bridge methods and of NetworkUtils. A page built by
 * WebViewBuilder is called through TestSupport.call with a module name, a method name and JSON
 * arguments. Device facts are first set on Robolectric shadows of TelephonyManager,
 * ConnectivityManager, WifiManager and Build. NetworkUtils keeps the SIM operator and the MAC in
 * static fields, so these are cleared by reflection before each test and before each SIM change.
 */
package com.yy.yywebbridgesdk;

import static com.yy.yywebbridgesdk.TestSupport.activity;
import static com.yy.yywebbridgesdk.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.yy.yywebbridgesdk.ui.purewebview.WebViewBuilder;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;
import com.yy.yywebbridgesdk.utils.NetworkUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {

    private final FragmentActivity activity = activity();

    /** NetworkUtils keeps the SIM operator and the MAC for the process: each test starts without them. */
    @Before
    public void forgetCachedDeviceFacts() throws Exception {
        // The names must match NetworkUtils' private static fields. After a rename,
        // getDeclaredField throws NoSuchFieldException, and every test here fails in setup.
        for (String name : new String[] {"sSimOperator", "sWifiMacAddr"}) {
            Field field = NetworkUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private void simOperator(String code) throws Exception {
        // The cache is cleared first; otherwise the operator read by an earlier case would still
        // be used and later cases would see its code.
        forgetCachedDeviceFacts();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(code);
    }

    private void network(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type stands for no active network, so the shadow reports a null NetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceMethodsAnswerFromTheDevice() throws Exception {
        simOperator("46001");
        network(ConnectivityManager.TYPE_WIFI, 0);
        ShadowBuild.setModel("Pixel 9");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("AA:BB:CC:DD:EE:FF");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        YYActWebView page = WebViewBuilder.buildDefaultYYWebView(activity, "https://example.com/", null, null, null);

        // Each answer is the JSON form of a string, quotes included.
        assertEquals("\"2023\"", call(page, "device", "appBuild", "{}"));
        assertEquals("\"5.0.1\"", call(page, "device", "appVersion", "{}"));
        // The carrier answers follow the SIM code set above, and networkStatus answers from the
        // Wi-Fi network made active above.
        assertEquals("\"2\"", call(page, "device", "carrier", "{}"));
        assertEquals("\"中国联通\"", call(page, "device", "carrierName", "{}"));
        assertEquals("\"Pixel 9\"", call(page, "device", "deviceName", "{}"));
        // The MAC comes from the WifiManager shadow's connection info on the application context.
        assertEquals("\"AA:BB:CC:DD:EE:FF\"", call(page, "device", "deviceMac", "{}"));
        assertEquals("\"2\"", call(page, "device", "networkStatus", "{}"));
        assertEquals("\"Android\"", call(page, "device", "systemName", "{}"));
        assertEquals("\"" + Build.VERSION.RELEASE + "\"", call(page, "device", "systemVersion", "{}"));
    }

    @Test
    public void operatorFollowsTheSimCodePrefix() throws Exception {
        // Each row holds a SIM code and the expected operator. A code outside these prefixes, and
        // the empty code, give Unknown.
        String[][] cases = {
            {"46003", "CTL"}, {"46005", "CTL"}, {"46001", "UNICOM"}, {"46006", "UNICOM"},
            {"46000", "CMCC"}, {"46002", "CMCC"}, {"46007", "CMCC"}, {"46020", "CMCC"},
            {"31026", "Unknown"}, {"", "Unknown"},
        };
        for (String[] c : cases) {
            simOperator(c[0]);
            // The SIM code is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], NetworkUtils.getOperator(activity));
        }
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        // Mobile subtypes are expected to map by generation: EDGE to 2G, UMTS to 3G and LTE to 4G.
        // No active network gives UNKNOW_NETWORK_TYPE.
        int[][] cases = {
            {ConnectivityManager.TYPE_WIFI, 0, NetworkUtils.NET_WIFI},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkUtils.NET_2G},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, NetworkUtils.NET_3G},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkUtils.NET_4G},
            {-1, 0, NetworkUtils.UNKNOW_NETWORK_TYPE},
        };
        for (int[] c : cases) {
            network(c[0], c[1]);
            assertEquals(c[2], NetworkUtils.getNetworkType(activity));
        }
    }
}
