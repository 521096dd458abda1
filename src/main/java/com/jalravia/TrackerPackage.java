/*
 * Registers native modules with React Native and starts the Sensors Analytics SDK while doing so.
 * Each call to createNativeModules first configures and starts the SDK with the React context. It
 * then returns the two Sensors Analytics modules plus TrackerModule, which is the analytics module
 * under another name. No view managers are supplied.
 */
package com.jalravia;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.sensorsdata.analytics.RNSensorsAnalyticsModule;
import com.sensorsdata.analytics.RNSensorsDataModule;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackerPackage implements ReactPackage {

    public final static String RN_SENSORS_ANALYTICS_VERSION = "2.1.3";
    public final static String RN_SENSORS_ANALYTICS_SDK_VERSION = "5.4.0";
    public final static String RN_SENSORS_ANALYTICS_SDK_PLUGIN_VERSION = "3.0.0";

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Runs before any module is constructed, so the SDK is started by the time the modules
        // below exist.
        initSensorData(reactContext);
        List<NativeModule> list = new ArrayList<>();
        list.add(new RNSensorsAnalyticsModule(reactContext));
        list.add(new RNSensorsDataModule(reactContext));
        list.add(new TrackerModule(reactContext));
        return list;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    private void initSensorData(Context context) {
        SAConfigOptions configOptions = new SAConfigOptions("");
        configOptions.disableDataCollect();
        // Limits automatic tracking to click events and turns SDK logging off; the setter returns
        // the options, which is what lets enableLog chain.
        configOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK).enableLog(false);
        SensorsDataAPI.startWithConfigOptions(context, configOptions);
    }
}
