/*
 * Drives the app in Robolectric the way a user and the JS side would. start() builds and resumes
 * MainActivity, accepts the privacy dialog by its positive button, and registers a JS event
 * listener that appends every emitted event to the shared static events list. Tests then fetch
 * native modules from the current React context and call promise methods through call(), which
 * pumps the main looper until the promise settles. start() must run before context(), module() or
 * call(), because the React context exists only once the host has started.
 */
package cn.solbedor.laborx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as a user does and plays the JS side: takes modules, calls them, hears events. */
public final class TestApp {

  /**
   * Each entry is {event name, view tag, payload} as handed to the JS event listener; the list is
   * static and shared by every test, so start() clears it first.
   */
  public static final List<Object[]> events = new ArrayList<>();

  private TestApp() {
  }

  /** Launches MainActivity, agrees to the privacy dialog and lets the React host start. */
  public static ActivityController<MainActivity> start() {
    events.clear();
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // Idling runs the work posted to the main looper that shows the privacy dialog and starts the
    // React host; without it the dialog check below could find nothing to click.
    idle();
    AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
    if (privacy != null && privacy.isShowing()) {
      privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
    }
    // Registered only after the dialog is accepted, because context() returns a React context only
    // once the host has created it.
    context().addJSEventListener((name, tag, data) -> events.add(new Object[] {name, tag, data}));
    return controller;
  }

  public static ReactContext context() {
    return ((ReactApplication) org.robolectric.RuntimeEnvironment.getApplication())
        .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
  }

  public static <T extends NativeModule> T module(Class<T> type) {
    return context().getNativeModule(type);
  }

  /** Calls the module method with a promise and waits (up to 5 s) until it settles: {resolved, rejected}. */
  public static Object[] call(Consumer<Promise> call) {
    // Slot 0 holds the resolved value and slot 1 the rejection's first argument; both stay null on
    // a timeout or on a resolve with no argument.
    Object[] result = new Object[2];
    boolean[] settled = new boolean[1];
    call.accept(new PromiseImpl(args -> {
      result[0] = args.length > 0 ? args[0] : null;
      settled[0] = true;
    }, args -> {
      result[1] = args.length > 0 ? args[0] : null;
      settled[0] = true;
    }));
    long end = System.currentTimeMillis() + 5000;
    while (true) {
      // Each pass idles the main looper so posted module work runs, then sleeps 10 ms so work
      // settled from another thread is picked up. For example, a promise settled after 30 ms is
      // seen within about three passes.
      idle();
      if (settled[0] || System.currentTimeMillis() > end) {
        break;
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // Keeps the interrupt flag set and returns whatever has settled so far.
        Thread.currentThread().interrupt();
        break;
      }
    }
    return result;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
