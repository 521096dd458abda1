/*
 * Checks that TrackerModule's enableDataCollect and track hand an event and its properties to the
 * Sensors Analytics SDK, reading the result back from the SDK's events content provider. setUp
 * clears the SDK's static instance map and its database adapter through reflection, so each test
 * begins as a fresh process would.
 */
package com.jalravia;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import cn.solbedor.laborx.TestApp;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.data.DbAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerModuleTest {
  private static final Uri EVENTS = Uri.parse("content://cn.solbedor.laborx.SensorsDataContentProvider/events");

  @Before
  public void setUp() throws Exception {
    // Robolectric keeps static state between tests: the SDK starts afresh with this test's application, as in a new process.
    Field instances = SensorsDataAPI.class.getSuperclass().getDeclaredField("sInstanceMap");
    Field store = DbAdapter.class.getDeclaredField("instance");
    instances.setAccessible(true);
    store.setAccessible(true);
    ((Map<?, ?>) instances.get(null)).clear();
    // Nulling the adapter singleton makes the SDK build a new one bound to this test's
    // application.
    store.set(null, null);
  }

  /** The events of that name in the SDK's own store. */
  private static List<JSONObject> stored(String event) throws Exception {
    List<JSONObject> found = new ArrayList<>();
    // Each row's data column holds one event as JSON; rows whose event field differs are skipped,
    // and a null cursor gives an empty list.
    try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(EVENTS, null, null, null, null)) {
      while (cursor != null && cursor.moveToNext()) {
        JSONObject json = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("data")));
        if (event.equals(json.optString("event"))) {
          found.add(json);
        }
      }
    }
    return found;
  }

  @Test
  public void jsEnablesCollectionAndTracks_theSdkStoresTheEventWithItsProperties() throws Exception {
    TestApp.start();
    TrackerModule tracker = TestApp.module(TrackerModule.class);
    WritableMap properties = Arguments.createMap();
    properties.putString("page", "打卡");
    properties.putInt("count", 2);
    // Collection is enabled before the event is tracked, the order this test covers.
    tracker.enableDataCollect();
    tracker.track("ClockIn", properties);
    // The SDK stores on its own thread.
    for (int i = 0; i < 500 && stored("ClockIn").isEmpty(); i++) {
      Thread.sleep(10);
    }
    List<JSONObject> clockIn = stored("ClockIn");
    // Exactly one stored event is expected, with the string and int properties carried over
    // unchanged.
    assertEquals(1, clockIn.size());
    JSONObject sent = clockIn.get(0).getJSONObject("properties");
    assertEquals("打卡", sent.getString("page"));
    assertEquals(2, sent.getInt("count"));
  }
}
