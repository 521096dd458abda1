/*
 * Exercises the survey SDK's rules directly on its classes, without starting the app. Covered are
 * parsing campaigns from an init response, matching event codes to campaigns, gating requests by
 * token, nct and disabled status, and HttpClient's JSON exchange. Dorberio.store and the
 * per-endpoint request states are static, so reset clears them before every test and
 * SurveySdkJobsTest calls it too. Responses are fed straight into the interceptors' onSuccess and
 * onFail. shouldRequest is then read to see which requests would now be sent.
 */
package com.dorberio.knowhow.sdk.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorberio.knowhow.sdk.model.Customer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the survey SDK rests on: campaigns from init, event matching, request gating, HTTP. */
@RunWith(RobolectricTestRunner.class)
public class SurveySdkRulesTest {

  /**
   * c1 has an event-received condition with a delay and two codes, plus an APP_OPEN condition. c2
   * has no widget and two event-received conditions, one of them without codes. The counts and
   * colour defaults checked below rest on this shape.
   */
  private static final String INIT = "{\"uc\":false,\"cua\":\"2024-05-01\",\"campaigns\":["
      + "{\"id\":\"c1\",\"token\":\"t1\",\"widget\":{\"colorScheme\":{\"background\":\"#123456\"}},\"trigger\":{\"conditions\":["
      + "{\"event\":\"EVENT_RECEIVED\",\"delay\":\"PT1H2M3S\",\"eventConditions\":[{\"code\":\"pay\"},{\"code\":\"buy\"}]},"
      + "{\"event\":\"APP_OPEN\",\"eventConditions\":[{\"code\":\"buy\"}]}]}},"
      + "{\"id\":\"c2\",\"token\":\"t2\",\"trigger\":{\"conditions\":["
      + "{\"event\":\"EVENT_RECEIVED\",\"eventConditions\":[{\"code\":\"buy\"}]},{\"event\":\"EVENT_RECEIVED\"}]}}]}";

  /** The SDK's state is process-wide: every test starts from an enabled SDK without token or nct. */
  static void reset() {
    // Without a token, checkOpen does not request, so each test sets one when it needs requests to
    // go out.
    Dorberio.store.setToken(null);
    Dorberio.store.resetStatus();
    for (String endpoint : new String[] {"init", "identify", "checkOpen", "distribute", "checkDistribute"}) {
      // Zeroing nct and the last key for every endpoint keeps an earlier test's responses from
      // holding back this test's first requests.
      Dorberio.getRequestState(endpoint).setNct(0);
      Dorberio.getRequestState(endpoint).setKey(null);
    }
  }

  private static Map<String, Object> body(String campaignId, String uid) {
    Map<String, Object> body = new HashMap<>();
    // Null arguments leave their keys out, so the serialized body holds only what was given.
    if (campaignId != null) {
      body.put("campaignId", campaignId);
    }
    if (uid != null) {
      body.put("customerUid", uid);
    }
    return body;
  }

  @Before
  public void setUp() {
    reset();
  }

  @Test
  public void initCampaignsAreMatchedToEventsWithTheirDelays() throws Exception {
    InitInterceptor.instance.onSuccess(new JSONObject(INIT), null);

    // PT1H2M3S is 3600 + 120 + 3 = 3723 seconds, and c2 has no delay. Each campaign is listed once
    // for buy, although c1 names buy in two conditions.
    assertEquals("[EventCampaign{id='c1', delaySeconds=3723}, EventCampaign{id='c2', delaySeconds=0}]",
        Dorberio.findEventCampaigns("buy").toString());
    // pay matches only c1, because c2's condition without codes matches no code.
    assertEquals(1, Dorberio.findEventCampaigns("pay").size());
    assertEquals(0, Dorberio.findEventCampaigns("other").size());
    assertEquals("#123456", Dorberio.store.getCampaignBackgroundColor("c1"));
    // c2 has no widget, so its background falls back to #FFF.
    assertEquals("#FFF", Dorberio.store.getCampaignBackgroundColor("c2"));
    assertEquals("c2", Dorberio.store.getCampaignIdByToken("t2"));
    assertEquals("2024-05-01", Dorberio.store.getCampaignsUpdatedAt());

    // "uc": true keeps the cached campaigns; a campaign without its token fails the whole list
    InitInterceptor.instance.onSuccess(new JSONObject("{\"uc\":true,\"cua\":\"2024-06-01\",\"campaigns\":[]}"), null);
    assertEquals(2, Dorberio.store.getCampaigns().size());
    assertEquals("2024-06-01", Dorberio.store.getCampaignsUpdatedAt());
    try {
      // c3 has no token, so parsing throws JSONException instead of returning a partial list.
      Campaign.parseCampaigns(new JSONObject("{\"campaigns\":[{\"id\":\"c3\"}]}"));
      fail();
    } catch (JSONException expected) {
    }
  }

  @Test
  public void tokenAndNctFromResponsesGateTheNextRequests() throws Exception {
    Map<String, Object> u1 = body("c1", "u1");
    Map<String, Object> u2 = body("c1", "u2");
    assertFalse(CheckOpenApi.INSTANCE.shouldRequest(u1)); // no token yet
    Dorberio.store.setToken("t0");
    assertTrue(CheckOpenApi.INSTANCE.shouldRequest(u1));

    // nct is a millisecond time one minute ahead. Until then the same campaign and customer key is
    // not requested again.
    CheckOpenApi.INSTANCE.onSuccess(new JSONObject().put("token", "t1").put("nct", System.currentTimeMillis() + 60000), u1);
    assertEquals("t1", Dorberio.store.getToken());
    assertFalse(CheckOpenApi.INSTANCE.shouldRequest(u1)); // same key before nct
    // u2 differs in customerUid, so it forms a different key and passes.
    assertTrue(CheckOpenApi.INSTANCE.shouldRequest(u2));  // another key
    CheckOpenApi.INSTANCE.onSuccess(new JSONObject().put("token", "ok").put("nct", 0), u2);
    assertEquals("t1", Dorberio.store.getToken());         // "ok" keeps the token
    // nct 0 is already past, so u2 may be requested again at once.
    assertTrue(CheckOpenApi.INSTANCE.shouldRequest(u2));   // nct passed

    // identify skips the same data within a day, and remembers its customer
    Customer customer = new Customer();
    IdentifyInterceptor identify = new IdentifyInterceptor(customer);
    identify.onSuccess(new JSONObject(), body(null, "u1"));
    assertSame(customer, Dorberio.store.getCustomer());
    // The same body within a day is skipped; any changed field, such as customerName here, makes a
    // new request.
    assertFalse(identify.shouldRequest(body(null, "u1")));
    Map<String, Object> changed = body(null, "u1");
    changed.put("customerName", "Li");
    assertTrue(identify.shouldRequest(changed));
  }

  @Test
  public void forbiddenDisablesTheSdkUntilInitSucceedsAgain() throws Exception {
    Dorberio.store.setToken("t0");
    long later = System.currentTimeMillis() + 60000;
    // ss.e 0 disables the SDK, t is the next enabled time as a millisecond string, and c is the
    // reason that getDisabledReason returns.
    CheckOpenApi.INSTANCE.onFail(403, "{\"ss\":{\"e\":0,\"t\":\"" + later + "\",\"c\":\"quota\"}}");
    assertFalse(Dorberio.store.getStatus().isEnabled());
    assertEquals("quota", Dorberio.store.getStatus().getDisabledReason());
    assertFalse(CheckOpenApi.INSTANCE.shouldRequest(body("c1", "u1")));
    assertFalse(InitInterceptor.instance.shouldRequest(null)); // before the next enabled time

    // A 500 leaves the SDK disabled even with e 1, because only a 403 changes the status.
    CheckOpenApi.INSTANCE.onFail(500, "{\"ss\":{\"e\":1,\"t\":\"0\"}}"); // only 403 counts
    assertFalse(InitInterceptor.instance.shouldRequest(null));
    CheckOpenApi.INSTANCE.onFail(403, "{\"ss\":{\"t\":\"0\"}}");
    // With t 0 the next enabled time has passed, so init may try again, but checkOpen stays
    // blocked until init succeeds.
    assertTrue(InitInterceptor.instance.shouldRequest(null));
    assertFalse(CheckOpenApi.INSTANCE.shouldRequest(body("c1", "u1")));

    // A successful init, even one keeping the cached campaigns, re-enables the SDK and clears the
    // reason.
    InitInterceptor.instance.onSuccess(new JSONObject("{\"uc\":true}"), null);
    assertTrue(Dorberio.store.getStatus().isEnabled());
    assertNull(Dorberio.store.getStatus().getDisabledReason());
    assertTrue(CheckOpenApi.INSTANCE.shouldRequest(body("c1", "u1")));
  }

  @Test
  public void httpClientTalksJsonToAServer() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
    List<String> seen = new ArrayList<>();
    // One-element arrays let the handler lambda see status and reply values the test changes
    // later.
    int[] status = {200};
    String[] reply = {"{\"success\":true,\"token\":\"t9\"}"};
    server.createContext("/", exchange -> {
      // Each exchange is recorded as method, URI, x-req-mode header and body, so the order and
      // content of requests can be checked.
      seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("x-req-mode")
          + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
      byte[] out = reply[0].getBytes(UTF_8);
      exchange.sendResponseHeaders(status[0], out.length);
      exchange.getResponseBody().write(out);
      exchange.close();
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/";
      Map<String, String> headers = Collections.singletonMap("x-req-mode", "a");
      Dorberio.store.setToken("t0");
      // The body map goes out as JSON without the null uid, and the response's token replaces t0.
      JSONObject response = HttpClient.post(base + "check/open", body("c1", null), headers, CheckOpenApi.INSTANCE);
      assertTrue(response.getBoolean("success"));
      assertEquals("t9", Dorberio.store.getToken());
      assertEquals("POST /sdk/check/open a {\"campaignId\":\"c1\"}", seen.get(0));

      reply[0] = "not json";
      // A reply that isn't JSON makes get return null. A GET carries no body, so its record ends
      // with a space.
      assertNull(HttpClient.get(base + "app1?client_id=x", headers, InitInterceptor.instance));
      assertEquals("GET /sdk/app1?client_id=x a ", seen.get(1));

      status[0] = 403;
      reply[0] = "{\"ss\":{\"e\":0,\"c\":\"blocked\"}}";
      // A 403 disables the SDK with the reason from ss.c, and post returns null.
      assertNull(HttpClient.post(base + "distribute", body("c2", "u1"), headers, DistributeApi.INSTANCE));
      assertEquals("blocked", Dorberio.store.getStatus().getDisabledReason());
      // This call returns null without reaching the server, so seen keeps three entries.
      assertNull(HttpClient.post(base + "distribute", body("c3", "u1"), headers, DistributeApi.INSTANCE));
      assertEquals(3, seen.size()); // a disabled SDK sends nothing
    } finally {
      server.stop(0);
    }
  }
}
