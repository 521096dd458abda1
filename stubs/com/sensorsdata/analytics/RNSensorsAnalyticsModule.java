// Stand-in for the SensorsData React Native plugin's module (not served): hands JS calls on to the real SensorsData SDK.
package com.sensorsdata.analytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

public class RNSensorsAnalyticsModule extends ReactContextBaseJavaModule {

    public RNSensorsAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSensorsAnalyticsModule";
    }

    /** The package starts the SDK with collection disabled: nothing is stored until JS enables it. */
    @ReactMethod
    public void enableDataCollect() {
        SensorsDataAPI.sharedInstance().enableDataCollect();
    }

    @ReactMethod
    public void track(String eventName, ReadableMap properties) {
        SensorsDataAPI.sharedInstance().track(eventName, new JSONObject(properties.toHashMap()));
    }
}
