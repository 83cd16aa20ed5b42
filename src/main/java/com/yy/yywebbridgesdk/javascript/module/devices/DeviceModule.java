/*
 * Implements the device bridge module: calls from JS are routed by method name to IActApiMethod
 * objects kept in a map, and the nine device methods are registered at construction. An unknown
 * name goes to the optional not-found listener; with no listener, a -1 result is returned. All
 * methods share one weak reference to the web view, and destroying the module destroys every
 * method before clearing the map. Static helpers map the operator and network type from
 * NetworkUtils to the numeric and text codes given in the class comment.
 */
package com.yy.yywebbridgesdk.javascript.module.devices;

import android.content.Context;
import android.net.ConnectivityManager;

import com.yy.yywebbridgesdk.javascript.ResultData;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.javascript.module.INotFoundMethodListener;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.AppBuild;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.AppVersion;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.Carrier;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.CarrierName;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.DeviceMac;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.DeviceName;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.NetworkStatus;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.SystemName;
import com.yy.yywebbridgesdk.javascript.module.devices.methods.SystemVersion;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;
import com.yy.yywebbridgesdk.utils.FP;
import com.yy.yywebbridgesdk.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 模块: device
 *
 * 功能描述：
 * 获取设备信息（应用版本、运营商、设备、网络状态、系统信息）。
 *
 * isType值定义：
 *
 * 中国移动	CMCC	1
 * 中国联通	UNICOM	2
 * 中国电信	CTL	3
 * 未知运营商：65535.  (0x0FFFF)
 */
public class DeviceModule implements IActApiModule {

	private static final String TAG = "DeviceModule";
	public static final String MODULE_NAME = "device";
	private INotFoundMethodListener iNotFoundMethodListener = null;
	/**
	 * Held weakly so the module does not keep the web view alive; every method receives this same
	 * reference.
	 */
	private WeakReference<IYYActWebView> mIyyActWebView = null;
	/**
	 * Holds one method per name; addMethods replaces an existing entry after destroying it.
	 */
	private Map<String, IActApiMethod> methodMap = new HashMap<String, IActApiMethod>();

	public DeviceModule(IYYActWebView iyyActWebView,
			INotFoundMethodListener listener) {
		super();
		this.mIyyActWebView = new WeakReference<IYYActWebView>(iyyActWebView);
		this.iNotFoundMethodListener = listener;
		registDefaultMethods();
	}

	@Override
	public String moduleName() {
		return MODULE_NAME;
	}

	@Override
	public String invoke(String apiName, String param, IJSCallback callback) {
		// Lookup order: first a registered method, then the not-found listener, then a -1
		// ResultData serialized to JSON.
		IActApiMethod actApiMethod = methodMap.get(apiName);
		if (null != actApiMethod) {
			return actApiMethod.invoke(param, callback, mIyyActWebView);
		} else if (null != iNotFoundMethodListener) {
			return iNotFoundMethodListener.invoke(moduleName(), apiName, param,
					callback, mIyyActWebView);
		}
		return AppJsonParser.toJson(new ResultData(-1));
	}

	public void registDefaultMethods() {
		// Double-brace initialization: an anonymous ArrayList subclass is filled in its own
		// instance initializer.
		addMethods(new ArrayList<IActApiModule.IActApiMethod>() {
			{
				add(new AppBuild());
				add(new AppVersion());
				add(new Carrier());
				add(new CarrierName());
				add(new DeviceName());
				add(new DeviceMac());
				add(new NetworkStatus());
				add(new SystemName());
				add(new SystemVersion());
			}
		});
	}

	@Override
	public void addMethods(List<IActApiMethod> apiMethodList) {
		if (!FP.empty(apiMethodList)) {
			for (IActApiMethod m : apiMethodList) {
				// A new method whose name is already present replaces the old one, and the old one
				// is destroyed before the new one is stored.
				if (this.methodMap.containsKey(m.methodName())) {
					IActApiMethod removeMethod = this.methodMap.remove(m
							.methodName());
					removeMethod.methodDestory();
				}
				this.methodMap.put(m.methodName(), m);
			}
		}
	}

	@Override
	public void moduleDestory() {
		Iterator<Map.Entry<String, IActApiMethod>> iterator = methodMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			// Every method is destroyed before the map is cleared; WebBusRegister, for example,
			// unregisters its stored webid here.
			iterator.next().getValue().methodDestory();
		}
		methodMap.clear();
	}

	/*********************************************************** 工具方法 *************************************************************************/
    /**
     * 获取运营商类型信息
     */
    public static int getIsType(Context c) {
        String isp = NetworkUtils.getOperator(c);
        // Defaults to 0xFFFF (65535) for an unknown operator. For example, "UNICOM" gives 2, and
        // any unmatched string stays 65535.
        int ispType = 0xFFFF;
        if (isp.equals("CMCC")) {
            ispType = 1;
        } else if (isp.equals("UNICOM")) {
            ispType = 2;
        } else if (isp.equals("CTL")) {
            ispType = 3;
        }
        return ispType;
    }

    /**
     * 获取当前网络类型（返回值定义：无网络：0 WiFi 2 移动网 1）
     */
    public static int getNetState(Context c) {
        // Only WiFi gives 2, and only the three listed mobile types (MMS, SUPL, DUN) give 1; every
        // other value from getNetworkType gives 0.
        int networkState = 0;
        int tmpNetworkState = NetworkUtils.getNetworkType(c);
        if (tmpNetworkState == ConnectivityManager.TYPE_WIFI) {
            networkState = 2;
        } else if (tmpNetworkState == ConnectivityManager.TYPE_MOBILE_MMS
                || tmpNetworkState == ConnectivityManager.TYPE_MOBILE_SUPL
                || tmpNetworkState == ConnectivityManager.TYPE_MOBILE_DUN) {
            networkState = 1;
        } else {
            networkState = 0;
        }
        return networkState;
    }

    public static String getIsTypeName(Context c) {
        String isp = NetworkUtils.getOperator(c);
        // Uses the same operator matching as getIsType but returns the Chinese name, with 未知 for
        // an unmatched operator.
        String ispTypeName = "未知";
        if (isp.equals("CMCC")) {
            ispTypeName = "中国移动";
        } else if (isp.equals("UNICOM")) {
            ispTypeName = "中国联通";
        } else if (isp.equals("CTL")) {
            ispTypeName = "中国电信";
        }
        return ispTypeName;
    }

}
