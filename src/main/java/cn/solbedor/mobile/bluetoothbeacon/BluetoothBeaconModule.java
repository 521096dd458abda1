/*
 * Exposes a React Native module named BluetoothBeacon whose JS-callable methods check and open GPS
 * and Bluetooth settings and drive beacon scanning. Settings calls go to static helpers. Scan
 * calls go to the shared BeaconManger singleton, which hands back results through a callback;
 * these reach JS as onBluetoothBeaconList device events, not through a promise. stopScan should
 * follow startScan so the registered lifecycle listeners are removed.
 */
package cn.solbedor.mobile.bluetoothbeacon;

import cn.solbedor.mobile.bluetoothbeacon.manager.BeaconManger;
import cn.solbedor.mobile.bluetoothbeacon.utils.BluetoothUtils;
import cn.solbedor.mobile.bluetoothbeacon.utils.GpsUtils;
import cn.solbedor.mobile.bluetoothbeacon.utils.SimpleCallback;
import cn.solbedor.mobile.bluetoothbeacon.utils.TransformUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melrelix.beaconset.MinewBeacon;

import java.util.List;

public class BluetoothBeaconModule extends ReactContextBaseJavaModule {

    /**
     * Kept for the helpers, the event emitter and the managers' lifecycle registration.
     */
    private ReactApplicationContext reactContext;

    public BluetoothBeaconModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "BluetoothBeacon";
    }

    @ReactMethod
    public void multiply(int a, int b, Promise promise) {
        // Plain int multiplication, so overflow wraps: 65536 * 65536 resolves to 0.
        promise.resolve(a * b);
    }

    /** 判断 GPS 是否可用 -------------------------------------------------------------------------------- */
    @ReactMethod
    public void isGpsEnable(Promise promise) {
        promise.resolve(GpsUtils.isGpsEnable(reactContext));
    }
    /** 打开 GPS 设置 */
    @ReactMethod
    public void openGpsSetting() {
        GpsUtils.openGpsSetting(reactContext);
    }

    /** 蓝牙相关 -------------------------------------------------------------------------------- */
    /** 打开设置 */
    @ReactMethod
    public void openSetting(Promise promise) {
        BluetoothUtils.openSetting(reactContext);
        // Resolves right after the settings screen is requested, without waiting for the user.
        promise.resolve(null);
    }
    /** 请求开启蓝牙 */
    @ReactMethod
    public void requestBluetooth(Promise promise) {
        BluetoothUtils.requestBluetooth(reactContext, new SimpleCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean enabled) {
                super.onSuccess(enabled);
                // Resolves with the Boolean the helper reports; an error message is wrapped in an
                // Exception and rejected.
                promise.resolve(enabled);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                promise.reject(new Exception(msg));
            }
        });
    }
    /** 开启扫描 */
    @ReactMethod
    public void startScan() {
        // Each list a manager hands back is converted to a bridge array and emitted as one event,
        // so JS gets separate events from each scanner.
        BeaconManger.getInstance().startScan(reactContext,
                (List<MinewBeacon> list) -> reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("onBluetoothBeaconList", TransformUtils.listObject2nativeArray(list)));
    }
    /** 停止扫描 */
    @ReactMethod
    public void stopScan() {
        BeaconManger.getInstance().stopScan(reactContext);
    }
}
