/*
 * Traces a first launch under Robolectric. It reads the privacy dialog shown over the splash,
 * presses agree, and then reads the React host's current context to print its native modules and
 * view managers. The assertions pin what the printed trace relies on: the dialog text holds both
 * bracketed document titles and no raw %s, a context exists, the splash is hidden after agreeing,
 * and the WeChat module is registered.
 */
package cn.solbedor.laborx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start: launches the app as a user does, agrees to the privacy terms and prints what runs. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

  @Test
  public void start() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    TestApp.idle();
    // Index 0 is the earliest dialog shown in this run, which the test treats as the splash; the
    // privacy prompt is then read as the latest AlertDialog.
    Dialog splash = ShadowDialog.getShownDialogs().get(0);
    AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
    String text = ((TextView) privacy.findViewById(android.R.id.message)).getText().toString();
    System.out.println("== Screen: splash " + (splash.isShowing() ? "shown" : "hidden")
        + ", privacy dialog \"" + org.robolectric.Shadows.shadowOf(privacy).getTitle() + "\":");
    System.out.println(text);
    // The absence of %s shows that the message was formatted with its arguments rather than shown
    // as a raw template.
    assertTrue(text.contains("《隐私政策》") && text.contains("《用户协议》") && !text.contains("%s"));

    // The context is only looked up after this click and the idle that follows; a declined dialog
    // starts no host, as AppShellTest checks.
    privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestApp.idle();
    ReactInstanceManager manager = ((ReactApplication) controller.get().getApplication())
        .getReactNativeHost().getReactInstanceManager();
    ReactContext context = manager.getCurrentReactContext();
    assertNotNull(context);
    assertFalse(splash.isShowing());
    System.out.println("== Agreed. Splash " + (splash.isShowing() ? "shown" : "hidden") + "; the screen shows "
        + controller.get().findViewById(android.R.id.content).getClass().getSimpleName() + " holding the React root view");
    System.out.println("== Native modules created by the React host (" + context.getNativeModules().size() + "):");
    for (NativeModule module : context.getNativeModules()) {
      System.out.println("   " + module.getName() + " (" + module.getClass().getName() + ")");
    }
    // The cast is needed because getOrCreateViewManagers takes a ReactApplicationContext, not the
    // ReactContext returned above.
    java.util.List<ViewManager> managers = manager.getOrCreateViewManagers((com.facebook.react.bridge.ReactApplicationContext) context);
    System.out.println("== View managers (" + managers.size() + "):");
    for (ViewManager viewManager : managers) {
      System.out.println("   " + viewManager.getName() + " (" + viewManager.getClass().getName() + ")");
    }
    // getNativeModule by class gives null when no registered package supplies the module, so this
    // fails if the WeChat module is missing.
    assertNotNull(context.getNativeModule(com.theweflex.react.WeChatModule.class));
  }
}
