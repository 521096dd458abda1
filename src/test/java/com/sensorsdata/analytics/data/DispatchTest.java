/*
 * Checks how Dispatch sorts raw JSON event strings into groups. Each event goes to the configured
 * item whose key list holds the event's eventKey. Events with an unlisted key or no key go under
 * the null key, and each group keeps the input order. The config arrays are built through
 * Arguments under Robolectric.
 */
package com.sensorsdata.analytics.data;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

  /**
   * Builds one config entry from a url, a null httpHeader and the given keys as a string array.
   * With no keys the array is empty but still present.
   */
  private static WritableMap item(String url, String... keys) {
    WritableMap map = Arguments.createMap();
    map.putString("url", url);
    map.putNull("httpHeader");
    WritableArray array = Arguments.createArray();
    for (String key : keys) {
      array.pushString(key);
    }
    map.putArray("keys", array);
    return map;
  }

  /**
   * Swaps each Item key for its url so the asserts need not build Items. The group of unmatched
   * events stays under null.
   */
  private static Map<String, List<String>> byUrl(Map<Dispatch.Item, List<String>> groups) {
    Map<String, List<String>> result = new HashMap<>();
    groups.forEach((item, events) -> result.put(item == null ? null : item.url, events));
    return result;
  }

  @Test
  public void dispatchGroupsEventsByTheItemHoldingTheirEventKey() {
    WritableArray config = Arguments.createArray();
    config.pushMap(item("https://collect.example/a", "login", "pay"));
    config.pushMap(item("https://collect.example/b", "share"));
    String login = "{\"event\":\"click\",\"eventKey\":\"login\"}";
    // The pay event carries its key inside properties and has spaces around the colon, and it
    // still lands with login under item a.
    String pay = "{\"properties\":{\"eventKey\" : \"pay\"}}";
    String share = "{\"eventKey\":\"share\"}";
    String unmatched = "{\"eventKey\":\"other\"}";
    String missing = "{\"event\":\"view\"}";

    Map<String, List<String>> groups = byUrl(Dispatch.create(config)
        .dispatch(new String[] {login, share, unmatched, pay, missing}));

    // There are three groups. Item a gets login then pay, in input order, though share and
    // unmatched come between them. Item b gets share, and null gets unmatched and missing.
    assertEquals(3, groups.size());
    assertEquals(Arrays.asList(login, pay), groups.get("https://collect.example/a"));
    assertEquals(Arrays.asList(share), groups.get("https://collect.example/b"));
    assertEquals(Arrays.asList(unmatched, missing), groups.get(null));
  }

  @Test
  public void nullEntriesAreSkippedAndEmptyOrUnlistedKeysGoUnderNull() {
    WritableArray config = Arguments.createArray();
    // The config is a null entry, an entry whose keys is null, and an entry that lists only the
    // empty string.
    config.pushNull();
    WritableMap noKeys = item("https://collect.example/c");
    noKeys.putNull("keys");
    config.pushMap(noKeys);
    config.pushMap(item("https://collect.example/d", ""));
    String empty = "{\"eventKey\":\"\"}";
    String other = "{\"eventKey\":\"x\"}";

    Map<Dispatch.Item, List<String>> groups = Dispatch.create(config).dispatch(new String[] {empty, other});

    // Only the null group exists. Neither entry claims an event, and an empty eventKey does not
    // match an item listing "".
    assertEquals(1, groups.size());
    assertEquals(Arrays.asList(empty, other), groups.get(null));
  }
}
