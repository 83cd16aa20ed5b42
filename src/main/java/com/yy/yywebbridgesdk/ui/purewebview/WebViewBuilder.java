/*
 * Creates one YYActWebView in its private constructor, applies settings, clients, bridge modules,
 * extra methods and a url through chained calls, and returns that same view from build. Each step
 * acts on the view at the moment it is called, so the order of calls matters. The static factories
 * fix the order as setUrl, applyDefaultSetting, a client pair, applyDefaultApiModule, then the
 * three method lists. The method lists only take effect after applyDefaultApiModule or
 * applyApiModule has installed a JavaScriptInterface, because the view forwards them only when
 * that interface holds a module of the given name. Both module methods install nothing unless the
 * view's Context is an Activity.
 */
package com.yy.yywebbridgesdk.ui.purewebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;

import com.yy.yywebbridgesdk.WebBridgeSdk;
import com.yy.yywebbridgesdk.javascript.IModuleApiFactory;
import com.yy.yywebbridgesdk.javascript.JavaScriptInterface;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.module.INotFoundMethodListener;
import com.yy.yywebbridgesdk.javascript.module.data.DataModule;
import com.yy.yywebbridgesdk.javascript.module.devices.DeviceModule;
import com.yy.yywebbridgesdk.javascript.module.ui.UiModule;
import com.yy.yywebbridgesdk.utils.VersionUtil;
import com.yy.yywebbridgesdk.utils.log.L;

import java.util.List;

/*
设置 单个WebView 的相关配置 的建造者
 */
public class WebViewBuilder {
    private static final String TAG = "WebViewBuilder";
    /**
     * Created once in the constructor. Every chained call configures this one instance, and build
     * returns it.
     */
    private YYActWebView yyWebView;

    private WebViewBuilder(Context context) {
        if (yyWebView == null) {
            yyWebView = new YYActWebView(context);
        }
    }

    public static WebViewBuilder builder(Context context) {
        return new WebViewBuilder(context);
    }

    /*
    apply 一套默认的 {@link WebViewClient}
     */
    public WebViewBuilder applyDefaultWebClient() {
        if (yyWebView != null) {
            // Installs new default chrome and view clients. Any clients set earlier on this view
            // are replaced.
            yyWebView.setWebChromeClient(new YYActWebChromeClient());
            yyWebView.setWebViewClient(new YYActWebViewClient());
        }
        return this;
    }

    /*
    apply 一套自定义的 {@link WebViewClient}
     */
    public WebViewBuilder applyWebClient(YYActWebChromeClient webChromeClient, YYActWebViewClient webViewClient) {
        if (yyWebView != null) {
            // The two clients are passed through as given, including null.
            yyWebView.setWebChromeClient(webChromeClient);
            yyWebView.setWebViewClient(webViewClient);
        }
        return this;
    }

    /*
    iwebview默认设置,需要注意的是此方法必须要手动设置
     */
    public WebViewBuilder applyDefaultSetting() {
        if (yyWebView != null) {
            // Each call reconfigures the settings object that belongs to this view, so calling
            // this method again just reapplies the same values.
            WebSettings webSettings = yyWebView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // 不使用缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

            // Turns on the app cache and DOM storage. This lets pages keep data through web
            // storage APIs while HTTP caching is off.
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            yyWebView.setBackgroundColor(Color.TRANSPARENT);

            // The mixed content mode API only exists from Lollipop (API 21). On older versions the
            // platform default applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Images load automatically from KitKat onward. Below KitKat automatic image
                // loading is switched off.
                webSettings.setLoadsImagesAutomatically(true);
            } else {
                webSettings.setLoadsImagesAutomatically(false);
            }

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            //将硬件加速器打开,绘制动效更流畅
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                yyWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                yyWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // Builds the user agent from the one the WebView already reports plus the app's
            // version and id. See sharedVersionString for the exact format.
            String versionString = sharedVersionString(webSettings.getUserAgentString(), yyWebView.getActContext());
            webSettings.setUserAgentString(versionString);

            // Any exception thrown by the file access or JavaScript settings is only logged at
            // debug level. The builder chain then continues with whatever settings were already
            // applied.
            try {
                webSettings.setAllowFileAccess(true);
                // 关闭file协议下的跨域访问
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }

                // 解决file js调用安全问题,file协议下关闭js
                if ((yyWebView.getUrl() != null) && yyWebView.getUrl().startsWith("file://")) {
                    webSettings.setJavaScriptEnabled(false);
                } else {
                    webSettings.setJavaScriptEnabled(true);
                }
            } catch (Exception e) {
                L.debug(TAG, "BaseWebControl setJavaScriptEnabled exception: " + e.getMessage());
            }
        }
        return this;
    }

    /**
     * Prepends platform, app and model tags to the original agent and appends a YY section.
     * Android version, app id and version name are joined with no space between them. For example,
     * with Android release 10, app id abc, version name 1.2.0 and model M1, the result is
     * "Platform/Android10 APP/abc1.2.0 Model/M1 Browser/Default <original>
     * YY(ClientVersion:1.2.0,ClientVerCode:<ver>，ClientEdition:abc)". Here <ver> is
     * versionInfo.toString(), and a fullwidth comma comes before ClientEdition.
     */
    private String sharedVersionString(String orginUserAgentString, Activity context) {
        VersionUtil.Ver versionInfo = VersionUtil.getLocalVer(context);
        String clientEdition = WebBridgeSdk.getAppId();
        String yy = " YY(ClientVersion:" + versionInfo.getVersionNameWithoutSnapshot() + ",ClientVerCode:" + versionInfo.toString() + "\uff0cClientEdition:" + clientEdition  + ")";
        StringBuffer userAgentStringBuilder = new StringBuffer();
        userAgentStringBuilder.append("Platform/Android").append(Build.VERSION.RELEASE)
                .append(" APP/").append(WebBridgeSdk.getAppId())
                .append(versionInfo.getVersionNameWithoutSnapshot())
                .append(" Model/").append(Build.MODEL)
                .append(" Browser/Default ").append(orginUserAgentString)
                .append(yy);
        return userAgentStringBuilder.toString();
    }

    /*
    注入默认的 jsInterface 及 ui/data/device 模块
     */
    public WebViewBuilder applyDefaultApiModule() {
        // Bridge modules are installed only when the view's Context is an Activity. Otherwise the
        // call does nothing, and the later add*ModuleMethods calls also do nothing because the
        // view has no interface.
        if (yyWebView != null && yyWebView.getContext() != null && yyWebView.getContext() instanceof Activity) {
            // Each call creates a fresh interface. Registering it replaces the view's stored
            // interface, so modules or methods added to an earlier one are no longer reached by
            // later add calls.
            JavaScriptInterface jsInterface = new JavaScriptInterface(yyWebView);
            //Module for ui
            //此处注入的是默认注册的模块
            jsInterface.addApiModule(new UiModule(yyWebView, null));
            //Module for Data
            jsInterface.addApiModule(new DataModule(yyWebView, null));
            //Module for Device
            jsInterface.addApiModule(new DeviceModule(yyWebView, null));
            //注入java接口化
            yyWebView.addYYActWebJavascriptInterface(jsInterface, YYActWebView.ANDROID_JSINTERFACE_V2);
        }
        return this;
    }

    /*
    注入默认的 jsInterface 及 ui/data/device 模块, 模块带上未找到方法的监听
     */
    public WebViewBuilder applyApiModule(INotFoundMethodListener notFoundMethodListener) {
        // Same as applyDefaultApiModule, except the ui, data and device modules each receive the
        // given not-found listener instead of null.
        if (yyWebView != null && yyWebView.getContext() != null && yyWebView.getContext() instanceof Activity) {
            JavaScriptInterface jsInterface = new JavaScriptInterface(yyWebView);
            //Module for ui
            //此处注入的是默认注册的模块
            jsInterface.addApiModule(new UiModule(yyWebView, notFoundMethodListener));
            //Module for Data
            jsInterface.addApiModule(new DataModule(yyWebView, notFoundMethodListener));
            //Module for Device
            jsInterface.addApiModule(new DeviceModule(yyWebView, notFoundMethodListener));
            //注入java接口化
            yyWebView.addYYActWebJavascriptInterface(jsInterface, YYActWebView.ANDROID_JSINTERFACE_V2);
        }
        return this;
    }

    /*
    给ui模块加一批方法
     */
    public WebViewBuilder addUiModuleMethods(List<IActApiModule.IActApiMethod> methods) {
        // Forwards the list to the view. Nothing is added unless a bridge with a matching module
        // has already been installed, so this must follow applyDefaultApiModule or applyApiModule.
        if (yyWebView != null) {
            yyWebView.addUiModuleMethods(methods);
        }
        return this;
    }

    /*
    给data模块加一批方法
     */
    public WebViewBuilder addDataModuleMethods(List<IActApiModule.IActApiMethod> methods) {
        if (yyWebView != null) {
            yyWebView.addDataModuleMethods(methods);
        }
        return this;
    }

    /*
   给device模块加一批方法
    */
    public WebViewBuilder addDevicesModuleMethods(List<IActApiModule.IActApiMethod> methods) {
        if (yyWebView != null) {
            yyWebView.addDevicesModuleMethods(methods);
        }
        return this;
    }

    public WebViewBuilder addApiModule(IActApiModule module) {
        // A null module is ignored. Otherwise the module goes to the view's current interface, if
        // one has been installed.
        if (yyWebView != null && module != null) {
            yyWebView.addApiModule(module);
        }
        return this;
    }

    public WebViewBuilder addOtherModuleMethods(String moduleName, List<IActApiModule.IActApiMethod> methods){
        // Only reaches a module that the current interface already holds under moduleName. An
        // unknown name adds nothing.
        if(yyWebView != null){
            yyWebView.addOtherModuleMethods(moduleName,methods);
        }
        return this;
    }

    /*
   设置 web url
    */
    public WebViewBuilder setUrl(String url) {
        Log.i(TAG, "setUrl: " + url);
        if (yyWebView != null) {
            // Passes foreSet as true, so the url is loaded even when it equals the view's current
            // url.
            yyWebView.setUrl(url, true);
        }
        return this;
    }

    public YYActWebView build() {
        // Returns the same view on every call, so calling build twice yields one shared instance.
        return yyWebView;
    }

    /*
    一个针对自定义Activity的YYWebView
     */
    public static YYActWebView buildDefaultYYWebView(Context context, String url,
                                                     List<IActApiModule.IActApiMethod> uiModuleMethods,
                                                     List<IActApiModule.IActApiMethod> dataModuleMethods,
                                                     List<IActApiModule.IActApiMethod> devicesModuleMethods) {
        // Loading starts first and the settings are applied afterwards. Default clients come next,
        // then the bridge, and the method lists are added last so the modules they target already
        // exist.
        return WebViewBuilder.builder(context)
                .setUrl(url)
                .applyDefaultSetting()
                .applyDefaultWebClient()
                .applyDefaultApiModule()
                .addUiModuleMethods(uiModuleMethods)
                .addDataModuleMethods(dataModuleMethods)
                .addDevicesModuleMethods(devicesModuleMethods)
                .build();
    }

    /*
    一个应对自定义webClient
     */
    public static YYActWebView buildYYWebViewByCustomWebClient(Context context, String url,
                                                               YYActWebChromeClient webChromeClient,
                                                               YYActWebViewClient webViewClient,
                                                               List<IActApiModule.IActApiMethod> uiModuleMethods,
                                                               List<IActApiModule.IActApiMethod> dataModuleMethods,
                                                               List<IActApiModule.IActApiMethod> devicesModuleMethods) {
        // Same order as buildDefaultYYWebView, but with the caller's chrome and view clients
        // instead of the defaults.
        return WebViewBuilder.builder(context)
                .setUrl(url)
                .applyDefaultSetting()
                .applyWebClient(webChromeClient, webViewClient)
                .applyDefaultApiModule()
                .addUiModuleMethods(uiModuleMethods)
                .addDataModuleMethods(dataModuleMethods)
                .addDevicesModuleMethods(devicesModuleMethods)
                .build();
    }

    /*
    一个针对自定义Activity的YYWebView
     */
    public static YYActWebView buildDefaultYYWebView(Context context, String url,
                                                     IModuleApiFactory moduleApiFactory) {
        // Without a factory, all three lists stay null and are passed on to the list-based
        // overload as null.
        List<IActApiModule.IActApiMethod> uiModuleMethods = null;
        List<IActApiModule.IActApiMethod> dataModuleMethods = null;
        List<IActApiModule.IActApiMethod> devicesModuleMethods = null;
        if (moduleApiFactory != null) {
            uiModuleMethods = moduleApiFactory.createUiModuleMethods();
            dataModuleMethods = moduleApiFactory.createDataModuleMethods();
            devicesModuleMethods = moduleApiFactory.createDevicesModuleMethods();
        }

        return WebViewBuilder.buildDefaultYYWebView(context, url, uiModuleMethods, dataModuleMethods, devicesModuleMethods);
    }

    /*
     一个应对自定义webClient
      */
    public static YYActWebView buildYYWebViewByCustomWebClient(Context context, String url,
                                                               YYActWebChromeClient webChromeClient,
                                                               YYActWebViewClient webViewClient,
                                                               IModuleApiFactory moduleApiFactory) {
        // The lists are created through the factory only when one is given. Otherwise null lists
        // are forwarded together with the custom clients.
        List<IActApiModule.IActApiMethod> uiModuleMethods = null;
        List<IActApiModule.IActApiMethod> dataModuleMethods = null;
        List<IActApiModule.IActApiMethod> devicesModuleMethods = null;
        if (moduleApiFactory != null) {
            uiModuleMethods = moduleApiFactory.createUiModuleMethods();
            dataModuleMethods = moduleApiFactory.createDataModuleMethods();
            devicesModuleMethods = moduleApiFactory.createDevicesModuleMethods();
        }

        return WebViewBuilder.buildYYWebViewByCustomWebClient(context, url,
                webChromeClient, webViewClient, uiModuleMethods, dataModuleMethods, devicesModuleMethods);
    }


}
