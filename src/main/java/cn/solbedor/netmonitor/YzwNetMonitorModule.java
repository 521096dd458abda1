/*
 * React Native module, exposed as NetMonitor, that reports network status changes to JavaScript.
 * initialize subscribes to two ReactiveNetwork streams on the main thread. Link-level connectivity
 * updates the stored network type and fires the manual internet strategy, while the internet
 * stream updates the reachability flag. Both call notifyNetWorkChange, which folds the flag and
 * type into a Constants status and emits onNetWorkChange only when that status differs from the
 * last one. Both subscriptions share one CompositeDisposable, which is cleared when the catalyst
 * instance is destroyed.
 */
package cn.solbedor.netmonitor;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.net.HttpURLConnection;

/**
 * 监听网络变化的 module
 * RN 端调用
 */
public class YzwNetMonitorModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    /**
     * Marks the absence of a connected network; notifyNetWorkChange maps it to
     * NetStatusNotReachable.
     */
    public static final int TYPE_NONE = -1;
    /**
     * Holds the last internet check result and is false until the first result arrives.
     */
    private boolean internet;
    /**
     * Holds the connected network's ConnectivityManager type, or TYPE_NONE when the state is not
     * CONNECTED.
     */
    private int type;
    /**
     * It starts at NetStatusUnknown, so currentNetStatus returns NetStatusUnknown until the first
     * change is dispatched.
     */
    private int oldStatus = Constants.NetStatusUnknown;
    private final CompositeDisposable disposables = new CompositeDisposable();


    public YzwNetMonitorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public void initialize() {
        super.initialize();

        // One strategy instance is shared so that every connectivity change can start a fresh
        // internet check through trigger.
        ManualWalledGardenInternetObservingStrategy strategy = new ManualWalledGardenInternetObservingStrategy();
        disposables.add(ReactiveNetwork.observeNetworkConnectivity(reactContext)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectivity -> {
                    System.out.println(connectivity.toString());
                    // Only a CONNECTED state keeps the reported type. The internet flag used here
                    // is still the previous check's result, so the event may be revised once the
                    // triggered check reports.
                    type = connectivity.state() == NetworkInfo.State.CONNECTED ? connectivity.type() : TYPE_NONE;
                    notifyNetWorkChange(internet, type);
                    strategy.trigger();
                }));

        disposables.add(ReactiveNetwork.observeInternetConnectivity(
                InternetObservingSettings.builder()
                        .host("www.apple.com")
                        .port(443)
                        .httpResponse(HttpURLConnection.HTTP_OK)
                        .strategy(strategy)
                        .build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isConnectedToInternet -> {
                    internet = isConnectedToInternet;
                    notifyNetWorkChange(isConnectedToInternet, type);
                }));

        // A trigger fired by the first subscription before the internet subscription stored its
        // emitter is dropped. This call guarantees an initial check once both subscriptions exist.
        strategy.trigger();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Clearing disposes both subscriptions, which stops further events and triggers.
        disposables.clear();
    }

    @Override
    public String getName() {
        return "NetMonitor";
    }

    @ReactMethod
    public void currentNetStatus(Promise promise) {
        promise.resolve(oldStatus);
    }

    @ReactMethod
    public void currentWWANtype(Promise promise) {
        // The class string is mapped to a WWAN constant. "Denied" rejects the promise instead of
        // resolving it, and any string not listed resolves to WWANTypeUnknown.
        String networkClass = NetworkUtils.getNetworkClass(reactContext);
        int type;
        switch (networkClass) {
            case "4G":
                type = Constants.WWANType4G;
                break;
            case "3G":
                type = Constants.WWANType3G;
                break;
            case "5G":
                type = Constants.WWANType5G;
                break;
            case "2G":
                type = Constants.WWANType2G;
                break;
            case "Denied":
                promise.reject(new Exception("getNetworkClass: no READ_PHONE_STATE permission"));
                return;
            default:
                type = Constants.WWANTypeUnknown;

        }
        promise.resolve(type);
    }

    private void notifyNetWorkChange(boolean isInternet, int netType) {

        int status;

        // Example: internet true with TYPE_WIFI gives NetStatusViaWiFi (2). Internet true with
        // TYPE_NONE, or internet false with any type, gives NetStatusNotReachable (0). Internet
        // true with a connected type not listed gives NetStatusUnknown (-1).
        if (isInternet) {
            switch (netType) {
                case TYPE_NONE:
                    status = Constants.NetStatusNotReachable;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    status = Constants.NetStatusViaWWAN;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    status = Constants.NetStatusViaWiFi;
                    break;
                default:
                    status = Constants.NetStatusUnknown;
                    break;

            }
        } else {
            status = Constants.NetStatusNotReachable;
        }

        // Repeated equal statuses from either stream are dropped, so JavaScript sees only
        // transitions.
        if (oldStatus == status) {
            return;
        }

        WritableMap map = Arguments.createMap();
        // "pre" is the previous status and is -1 on the first event, because oldStatus starts
        // unknown.
        map.putInt("pre", oldStatus);
        map.putInt("current", status);
        oldStatus = status;


        dispatchEvent("onNetWorkChange", map);

    }

    /**
     * Events go through RCTDeviceEventEmitter to JavaScript listeners subscribed to eventName.
     */
    private void dispatchEvent(String eventName, Object data) {
        System.out.println("dispatchEvent() called with: eventName = [" + eventName + "], data = [" + data + "]");
        this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }
}
