// Stand-in for the SensorsData React Native plugin's data module (not served): a plain module.
package com.sensorsdata.analytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNSensorsDataModule extends ReactContextBaseJavaModule {

    public RNSensorsDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSensorsDataModule";
    }
}
