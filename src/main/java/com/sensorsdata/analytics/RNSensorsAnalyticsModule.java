package com.sensorsdata.analytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNSensorsAnalyticsModule extends ReactContextBaseJavaModule {

    public RNSensorsAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSensorsAnalyticsModule";
    }
}
