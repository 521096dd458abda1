/*
 * Makes the Sensors Analytics React Native module available to JavaScript under a second name,
 * TrackerModule, by subclassing it and changing only getName.
 */
package com.jalravia;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.sensorsdata.analytics.RNSensorsAnalyticsModule;

@ReactModule(name = TrackerModule.NAME)
public class TrackerModule extends RNSensorsAnalyticsModule {
  public static final String NAME = "TrackerModule";

  public TrackerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * React Native looks modules up by this string, so it must stay equal to the annotation's name.
   */
  @Override
  public String getName() {
    return NAME;
  }
}
