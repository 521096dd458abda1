/*
 * Tests the captcha bridge module, which in this setup shows an AlertDialog holding a text field.
 * configSession stores an id and options, and showCaptcha opens the dialog and settles a promise.
 * Every outcome also emits a JS event: success, cancel or error. Dialog options are checked
 * through the window background colour and the cancel-on-outside-touch flag.
 */
package cn.solbedor.laborx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;

import cn.solbedor.mobile.gt_captcha.GtCaptchaModule;
import cn.solbedor.mobile.gt_captcha.manager.GTCaptchaManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GtCaptchaTest {
  private GtCaptchaModule module;
  /**
   * settled[0] receives the resolved value and settled[1] the rejected value; a test that expects
   * neither checks that both stay null.
   */
  private final Object[] settled = new Object[2];

  @Before
  public void setUp() throws Exception {
    // The manager is a process-wide singleton: start each test before any configSession.
    Field client = GTCaptchaManager.class.getDeclaredField("mGTCaptcha4Client");
    client.setAccessible(true);
    // Setting the private client field to null returns the singleton to its never-configured
    // state, which the before-config test relies on.
    client.set(GTCaptchaManager.getInstance(), null);
    TestApp.start();
    module = TestApp.module(GtCaptchaModule.class);
  }

  private AlertDialog show(String captchaId, Map<String, Object> options) {
    module.configSession(captchaId, Arguments.makeNativeMap(options));
    // Each PromiseImpl callback receives an argument array, and only its first element is kept.
    module.showCaptcha("c1", new PromiseImpl(a -> settled[0] = a[0], a -> settled[1] = a[0]));
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private String lastEvent() {
    return (String) TestApp.events.get(TestApp.events.size() - 1)[0];
  }

  @Test
  public void showCaptcha_answerResolvesResultAndEmitsSuccess() {
    AlertDialog dialog = show("cid", Map.of());
    ((EditText) shadowOf(dialog).getView()).setText("42");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Map<String, Object> result = ((ReadableMap) settled[0]).toHashMap();
    assertEquals("cid", result.get("captchaId"));
    assertEquals("42", result.get("captchaOutput"));
    assertEquals("c1", result.get("componentId"));
    // Only the lot number's length is checked, 32 characters.
    assertEquals(32, ((String) result.get("lotNumber")).length());
    assertEquals("onGtCaptchaSuccess", lastEvent());
  }

  @Test
  public void showCaptcha_userCancelRejectsAndEmitsCancel() {
    show("cid", Map.of()).cancel();
    shadowOf(Looper.getMainLooper()).idle();
    // Cancelling the dialog counts as a user cancel: the promise rejects with code -14460 and does
    // not resolve.
    assertEquals("-14460", ((ReadableMap) settled[1]).getString("code"));
    assertEquals("onGtCaptchaCancel", lastEvent());
  }

  @Test
  public void showCaptcha_emptyCaptchaIdRejectsWithErrorAndEmitsError() {
    // configSession accepts an empty id. The failure appears only at showCaptcha, as a -14400
    // rejection plus an error event whose payload names the exception class.
    module.configSession("", Arguments.makeNativeMap(Map.of()));
    Object[] r = TestApp.call(p -> module.showCaptcha("c1", p));
    assertEquals("-14400", ((ReadableMap) r[1]).getString("code"));
    assertEquals("captchaId is empty", ((ReadableMap) r[1]).getString("message"));
    Map<?, ?> error = ((ReadableMap) TestApp.events.get(TestApp.events.size() - 1)[2]).toHashMap();
    assertEquals("onGtCaptchaError", lastEvent());
    assertEquals("init was given no captcha id", error.get("desc"));
    assertEquals("IllegalArgumentException", error.get("exception"));
  }

  @Test
  public void beforeConfigSession_showRejectsMinusOneAndCancelDestroyDoNothing() {
    // Before any configSession, cancel and destroy must not throw, and showCaptcha rejects with
    // code -1 and an error event.
    module.cancel("c1");
    module.destroy("c1");
    Object[] r = TestApp.call(p -> module.showCaptcha("c1", p));
    assertEquals("-1", ((ReadableMap) r[1]).getString("code"));
    assertEquals("onGtCaptchaError", lastEvent());
  }

  @Test
  public void cancelAndDestroy_closeTheCaptcha() {
    AlertDialog dialog = show("cid", Map.of());
    // cancel closes the dialog at once, while destroy is checked after an idle; neither settles
    // the promise, so both slots stay null.
    module.cancel("c1");
    assertFalse(dialog.isShowing());
    dialog = show("cid", Map.of());
    module.destroy("c1");
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertNull(settled[0]);
    assertNull(settled[1]);
  }

  @Test
  public void configSession_appliesOnlyGivenOptionsAndIgnoresBadColours() {
    // Each row pairs an input colour with the window background it must give. With rgba, alpha 0.5
    // becomes 128, so 0.5 × 255 = 127.5 is rounded up. Eight-digit hex is read alpha first,
    // six-digit hex and colour names are accepted, and a short rgba or an unknown word falls back
    // to white.
    Object[][] colours = {
        {"rgba(255, 0, 0, 0.5)", Color.argb(128, 255, 0, 0)},
        {"#8000FF00", Color.argb(128, 0, 255, 0)},
        {"#0000FF", Color.BLUE},
        {"red", Color.RED},
        {"rgba(1, 2)", Color.WHITE},
        {"nope", Color.WHITE}};
    for (Object[] c : colours) {
      AlertDialog dialog = show("cid", Map.of("backgroundColor", c[0], "canceledOnTouchOutside", false));
      assertEquals((String) c[0], (int) c[1], ((ColorDrawable) shadowOf(dialog.getWindow()).getBackgroundDrawable()).getColor());
      assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
      dialog.dismiss();
    }
    // Options that are not given keep their defaults: a white background, and an outside touch
    // still cancels.
    AlertDialog dialog = show("cid", Map.of("debugEnable", true));
    assertEquals(Color.WHITE, ((ColorDrawable) shadowOf(dialog.getWindow()).getBackgroundDrawable()).getColor());
    assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
  }
}
