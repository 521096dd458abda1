/*
 * Runs the survey SDK's jobs the way the JS side does, through the HowkxmModule of a started app.
 * The SDK's process-wide state is reset first. Both server hosts point at a loopback port nothing
 * listens on, so network requests fail. The tests check what the module resolves without a server,
 * what HttpClient logs when a request is sent, and which dialogs preview shows.
 */
package com.dorberio.knowhow.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.solbedor.laborx.MainActivity;
import cn.solbedor.laborx.TestApp;
import com.dorberio.knowhow.sdk.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.jalnerix.HowkxmModule;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The survey jobs as the JS side runs them through the running app's yzwHowkxm module. */
@RunWith(RobolectricTestRunner.class)
public class SurveySdkJobsTest {

  private ActivityController<MainActivity> app;
  private HowkxmModule module;
  private String server;

  @Before
  public void setUp() throws Exception {
    // Clears the token, the status and the per-endpoint gating left by earlier tests, since that
    // static state outlives each app.
    SurveySdkRulesTest.reset();
    // The survey servers are out of reach here: point both hosts at a 127.0.0.1 port nobody listens on.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      // The socket closes at the end of the try, freeing the port so later connections to it are
      // refused.
      server = "127.0.0.1:" + socket.getLocalPort();
    }
    for (String host : new String[] {"apiDomain", "apiHost"}) {
      // field.set(null, …) works only on static fields; both host fields get the same unreachable
      // address.
      Field field = Dorberio.class.getDeclaredField(host);
      field.setAccessible(true);
      field.set(null, server);
    }
    app = TestApp.start();
    module = TestApp.module(HowkxmModule.class);
  }

  private static WritableMap map(String... keysAndValues) {
    WritableMap map = Arguments.createMap();
    // Arguments come in key, value pairs; an odd count throws at keysAndValues[i + 1].
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.putString(keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  @Test
  public void initializeSdkResolvesOnceInitIsTriedAndRejectsWithoutActivity() {
    assertEquals(true, TestApp.call(p -> module.initializeSDK("app1", p))[0]);
    assertEquals("v3.3.5", Dorberio.store.getVersion()); // the application's x-sdk-version

    // Destroying the activity leaves the module without one, so initializeSDK rejects.
    app.pause().stop().destroy();
    assertNotNull(TestApp.call(p -> module.initializeSDK("app1", p))[1]);
  }

  @Test
  public void initializeSdkWithoutApplicationMetaDataKeepsTheBuiltInVersion() {
    Activity activity = app.get();
    // Removes the application's meta-data, so the version cannot come from the application; the
    // same value is still expected.
    shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
    assertEquals(true, TestApp.call(p -> module.initializeSDK("app1", p))[0]);
    assertEquals("v3.3.5", Dorberio.store.getVersion());
  }

  @Test
  public void identifyQueuesTheRequestWithTheMappedCustomer() throws Exception {
    // The request is found in the DORBERIO_SDK_LOG log, which the test expects once debug mode is
    // on.
    Dorberio.enableDebugMode();
    Dorberio.store.setToken("t0");
    Dorberio.store.setAppId("app1");
    WritableMap user = map("uid", "u1", "email", "li@example.com", "phone", "13800000000", "userName", "Li");
    user.putMap("extra", map("level", "gold"));
    module.identify(user);

    String sent = null;
    // Polls the log up to 50 times, 100 ms apart, so about 5 s, since identify only queues the
    // request.
    for (int i = 0; i < 50 && sent == null; i++) {
      Thread.sleep(100);
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DORBERIO_SDK_LOG")) {
        if (item.msg.startsWith("[HttpClient]:post url=https://" + server + "/api/sdk/v2/app1/identify")) {
          sent = item.msg;
        }
      }
    }
    assertNotNull(sent);
    // Each user field must appear under its customer name, and the nested extra map becomes
    // customerAttrValues.
    for (String field : new String[] {"customerUid=u1", "customerName=Li", "customerEmail=li@example.com",
        "customerMobile=13800000000", "customerAttrValues={level=gold}"}) {
      assertTrue(sent, sent.contains(field));
    }
  }

  @Test
  public void checkOpenIsFalseWhenTheServerCannotBeReachedAndOpenResolvesAtOnce() {
    Dorberio.store.setToken("t0");
    // With no server reachable, checkOpen resolves false rather than rejecting, while open
    // resolves true without waiting on the server.
    assertEquals(false, TestApp.call(p -> module.checkOpen(map("campaignId", "c1", "uid", "u1"), p))[0]);
    assertEquals(true, TestApp.call(p -> module.open(map("campaignId", "c1", "uid", "u1"), p))[0]);
  }

  @Test
  public void previewShowsTheCampaignDialogUntilItIsClosed() {
    Activity activity = app.get();
    Dialog before = ShadowDialog.getLatestDialog();
    // An empty URL, and an Application context instead of an activity, must both show no dialog,
    // so the latest dialog stays the one from before.
    Dorberio.preview("", "#FFF", activity);
    Dorberio.preview("https://survey.example/s/1", "#FFF", activity.getApplication());
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(before, ShadowDialog.getLatestDialog());

    Dorberio.preview("https://survey.example/s/1", "#FFF", activity);
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof CampaignDialog && dialog.isShowing());
    WebView webView = dialog.findViewById(R.id.xsdk_webview);
    // The preview loads the URL with mode=preview and closeable=1 appended as query parameters.
    assertEquals("https://survey.example/s/1?mode=preview&closeable=1", shadowOf(webView).getLastLoadedUrl());

    ViewGroup webViewLayout = dialog.findViewById(R.id.webViewLayout);
    // Clicking the second child of webViewLayout closes the dialog.
    webViewLayout.getChildAt(1).performClick();
    assertFalse(dialog.isShowing());
  }
}
