package com.jalravia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.solbedor.laborx.TestApp;

import com.facebook.react.bridge.NativeModule;
import com.sensorsdata.analytics.RNSensorsAnalyticsModule;
import com.sensorsdata.analytics.RNSensorsDataModule;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPIEmptyImplementation;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerPackageTest {

  @Test
  public void hostHoldsTheTrackerModulesAfterStartingSensorsDataWithCollectionDisabled() throws Exception {
    TestApp.start();
    Set<String> names = new HashSet<>();
    for (NativeModule module : TestApp.context().getNativeModules()) {
      names.add(module.getName());
    }
    assertTrue(names.toString(), names.contains("TrackerModule"));
    assertTrue(names.contains("RNSensorsAnalyticsModule"));
    assertTrue(names.contains("RNSensorsDataModule"));
    assertEquals(TrackerModule.class, TestApp.module(TrackerModule.class).getClass());
    assertEquals(RNSensorsDataModule.class, TestApp.module(RNSensorsDataModule.class).getClass());

    assertFalse(SensorsDataAPI.sharedInstance() instanceof SensorsDataAPIEmptyImplementation);
    Field collect = SAConfigOptions.class.getSuperclass().getDeclaredField("isDataCollectEnable");
    collect.setAccessible(true);
    assertFalse(collect.getBoolean(SensorsDataAPI.getConfigOptions()));
  }
}
