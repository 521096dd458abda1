/*
 * Tests the app shell under Robolectric: the consent dialog at launch, the two links inside its
 * message, the delayed permission explanation overlay, and the two WeChat callback activities.
 * Consent persists across activity launches within one test, so the consent tests build
 * MainActivity directly and press the dialog buttons themselves. Screen checks flatten the text of
 * every TextView under the content view into newline-separated lines, so an empty string means no
 * explanation is on screen.
 */
package cn.solbedor.laborx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solbedor.laborx.wxapi.WXEntryActivity;
import cn.solbedor.laborx.wxapi.WXPayEntryActivity;

import com.facebook.react.ReactApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

  /**
   * Counts the host as started only when the ReactNativeHost holds an instance and TestApp also
   * reports a context.
   */
  private static boolean hostStarted() {
    return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().hasInstance()
        && TestApp.context() != null;
  }

  @Test
  public void decliningKeepsTheSplashAndStartsNoHost() {
    Robolectric.buildActivity(MainActivity.class).setup();
    TestApp.idle();
    // The negative button must leave the first dialog showing and must create no React instance.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    TestApp.idle();
    assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());
    assertFalse(hostStarted());
  }

  @Test
  public void agreementIsRememberedAndDeclineIsNot() {
    Robolectric.buildActivity(MainActivity.class).setup();
    TestApp.idle();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Reset clears the shadow's record of the latest dialog, so the next lookup only sees what the
    // next launch shows.
    ShadowAlertDialog.reset();
    Robolectric.buildActivity(MainActivity.class).setup();
    TestApp.idle();
    // This line would throw if the second launch showed no dialog, so it proves that the decline
    // was not remembered.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestApp.idle();
    ShadowAlertDialog.reset();
    Robolectric.buildActivity(MainActivity.class).setup();
    TestApp.idle();
    // A third launch after agreeing shows no dialog at all, and the host is up.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertTrue(hostStarted());
  }

  @Test
  public void privacyLinksOpenTheirUrls() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    TestApp.idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    TextView message = dialog.findViewById(android.R.id.message);
    // Both links are ClickableSpans across the whole message, and each click starts an activity
    // whose data is a url.
    ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), ClickableSpan.class);
    assertEquals(2, links.length);
    links[0].onClick(message);
    links[1].onClick(message);
    // getNextStartedActivity takes the started intents off in order; sets are compared so the test
    // does not depend on the order of the spans.
    assertEquals(java.util.Set.of("https://docs.example/privacy-policy.html", "https://docs.example/user-agreement.html"),
        java.util.Set.of(shadowOf(activity).getNextStartedActivity().getDataString(),
            shadowOf(activity).getNextStartedActivity().getDataString()));
  }

  private static String screenText(MainActivity activity) {
    StringBuilder text = new StringBuilder();
    collect(activity.findViewById(android.R.id.content), text);
    return text.toString();
  }

  /**
   * Walks the tree depth first. Each TextView, including subclasses such as buttons, adds its text
   * and a newline, while a group adds only what its children add.
   */
  private static void collect(View view, StringBuilder text) {
    if (view instanceof TextView) {
      text.append(((TextView) view).getText()).append('\n');
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), text);
      }
    }
  }

  @Test
  public void permissionExplanationShowsAfter300msAndGoesWithTheResult() {
    MainActivity activity = TestApp.start().get();
    // A one-element array lets the listener lambda record the call, because a lambda cannot assign
    // a captured local.
    boolean[] heard = new boolean[1];
    activity.requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
        7, (code, permissions, results) -> heard[0] = true);
    // At 299 ms nothing is shown yet; one more millisecond reaches the 300 ms delay, and the
    // explanation appears.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
    assertEquals("", screenText(activity));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    String shown = screenText(activity);
    // Each requested permission adds its name and its usage line, and the heading suffix also
    // appears.
    for (String part : new String[] {"相机", "定位", "用于拍照", "用于获取您的位置", "权限使用说明"}) {
      assertTrue(shown, shown.contains(part));
    }
    // The result lists only the camera, yet the listener still runs and the overlay clears.
    activity.onRequestPermissionsResult(7, new String[] {Manifest.permission.CAMERA},
        new int[] {PackageManager.PERMISSION_GRANTED});
    TestApp.idle();
    assertTrue(heard[0]);
    assertEquals("", screenText(activity));
  }

  @Test
  public void resultBefore300msShowsNothingAndUnmappedPermissionAddsNothing() {
    MainActivity activity = TestApp.start().get();
    activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, 1, (c, p, r) -> true);
    // The result arrives before the 300 ms delay, so nothing appears even a full second later.
    activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {0});
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("", screenText(activity));

    // VIBRATE has no explanation entry, so only the camera's title line and usage line appear,
    // each ended by collect's newline.
    activity.requestPermissions(new String[] {Manifest.permission.CAMERA, "android.permission.VIBRATE"}, 2, (c, p, r) -> true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("相机权限使用说明\n用于拍照、扫码和人脸识别。\n", screenText(activity));
  }

  @Test
  public void weChatCallbacksReachTheModuleAndFinish() {
    TestApp.start();
    // Both entry activities get the same check: each must finish itself and emit WeChat_Resp with
    // a payload that carries the intent's type extra.
    for (Class<? extends android.app.Activity> type : java.util.List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
      // Events are cleared per activity so that index 0 is this activity's first event.
      TestApp.events.clear();
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type", type.getSimpleName());
      ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(type, intent).setup();
      TestApp.idle();
      assertTrue(controller.get().isFinishing());
      // Each event array holds the event name at index 0 and the payload map at index 2.
      assertEquals("WeChat_Resp", TestApp.events.get(0)[0]);
      assertEquals(type.getSimpleName(), ((com.facebook.react.bridge.ReadableMap) TestApp.events.get(0)[2]).getString("type"));
    }
  }
}
