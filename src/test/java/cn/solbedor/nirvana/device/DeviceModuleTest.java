/*
 * Calls DeviceModule and the keyboard-adjust module on the running app and checks their effects
 * through Robolectric shadows. Started intents come from the application's shadow, installed
 * handlers are registered on the shadow PackageManager, and window modes are read off the current
 * activity. Promise methods run through TestApp.call, whose index 0 is read as the resolved value
 * and index 1 as the rejection; message pulls the text out of that rejection.
 */
package cn.solbedor.nirvana.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;

import cn.solbedor.laborx.MainActivity;
import cn.solbedor.laborx.TestApp;

import com.blankj.utilcode.util.DeviceUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import net.zubricky.AndroidKeyboardAdjust.AndroidKeyboardAdjustModule;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {
  private DeviceModule device;

  @Before
  public void setUp() {
    TestApp.start();
    device = TestApp.module(DeviceModule.class);
  }

  private static ShadowApplication app() {
    return shadowOf(RuntimeEnvironment.getApplication());
  }

  private static String message(Object[] result) {
    return ((ReadableMap) result[1]).getString("message");
  }

  @Test
  public void keyboardAdjustSetsTheMainActivitysSoftInputMode() {
    AndroidKeyboardAdjustModule keyboard = TestApp.module(AndroidKeyboardAdjustModule.class);
    // The module acts on the current activity's window, so the soft input mode is read back from
    // there after each call.
    Window window = TestApp.context().getCurrentActivity().getWindow();
    keyboard.setAdjustPan();
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, window.getAttributes().softInputMode);
    keyboard.setAdjustResize();
    assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, window.getAttributes().softInputMode);
  }

  @Test
  public void domainResolutionIpResolvesLocalhostAndEmptyForBadName() throws Exception {
    Object ip = TestApp.call(p -> device.domainResolutionIP("localhost", p))[0];
    // Compared as an address, since localhost may resolve to either the IPv4 or the IPv6 loopback.
    assertTrue(InetAddress.getByName((String) ip).isLoopbackAddress());
    // A name under the reserved .invalid domain cannot resolve, and the module then resolves with
    // an empty string rather than rejecting.
    assertEquals("", TestApp.call(p -> device.domainResolutionIP("no-such-host.invalid", p))[0]);
  }

  @Test
  public void pingAnswersLocalhostTimeAndEmptyForBadOrUnsafeNames() {
    String time = (String) TestApp.call(p -> device.ping("localhost", p))[0];
    // The time comes back as a numeric string, and the assertion message shows it if the check
    // fails.
    assertTrue(time, Double.parseDouble(time) >= 0);
    assertEquals("", TestApp.call(p -> device.ping("no-such-host.invalid", p))[0]);
    // A host name carrying a semicolon also yields the empty string, as an unknown name does.
    assertEquals("", TestApp.call(p -> device.ping("localhost;id", p))[0]);
  }

  @Test
  public void openAppBySchemaStartsTheHandlerOrRejects() {
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("demo://open"));
    ResolveInfo handler = new ResolveInfo();
    handler.activityInfo = new ActivityInfo();
    handler.activityInfo.packageName = "com.demo";
    handler.activityInfo.name = "com.demo.Main";
    // Registers com.demo.Main as the only handler for this VIEW intent, so only the demo scheme
    // has somewhere to go.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, handler);
    WritableMap options = Arguments.createMap();
    options.putString("url", "demo://open");
    Object[] opened = TestApp.call(p -> device.openApp(options, p));
    // No rejection, and the started intent carries the URL as its data.
    assertNull(opened[1]);
    assertEquals(Uri.parse("demo://open"), app().getNextStartedActivity().getData());

    WritableMap unknown = Arguments.createMap();
    unknown.putString("url", "nothing://here");
    // A scheme with no handler rejects with this message.
    assertEquals("应用未安装！", message(TestApp.call(p -> device.openApp(unknown, p))));
  }

  @Test
  public void openAppByPackageStartsItsLauncherOrRejects() {
    WritableMap options = Arguments.createMap();
    // With type package, url is a package name; this app's launcher activity is MainActivity.
    options.putString("type", "package");
    options.putString("url", RuntimeEnvironment.getApplication().getPackageName());
    assertNull(TestApp.call(p -> device.openApp(options, p))[1]);
    assertEquals(MainActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());

    options.putString("url", "com.not.installed");
    // An uninstalled package rejects with the same message as an unknown scheme.
    assertEquals("应用未安装！", message(TestApp.call(p -> device.openApp(options, p))));
  }

  @Test
  public void isSimulatorAndIsJailBreakReportTheDevice() {
    // A fingerprint of the generic sdk build is set, and isSimulator must resolve true for it.
    ShadowBuild.setFingerprint("generic/sdk/generic:15/test-keys");
    assertEquals(true, TestApp.call(p -> device.isSimulator(p))[0]);
    // isJailBreak must agree with DeviceUtils.isDeviceRooted in whatever environment runs the
    // test.
    assertEquals(DeviceUtils.isDeviceRooted(), TestApp.call(p -> device.isJailBreak(p))[0]);
  }

  @Test
  public void installAppOpensThePackageInstallerForAnExistingFile() throws Exception {
    File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
    // An empty file is enough here, since only the started intent's type is checked.
    new FileOutputStream(apk).close();
    // A path to a file that does not exist starts nothing.
    device.installApp(new File(apk.getParent(), "missing.apk").getPath());
    assertNull(app().getNextStartedActivity());
    device.installApp(apk.getPath());
    Intent install = app().getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
  }

  @Test
  public void packageNamesExistReportsTheFirstInstalledName() {
    String self = RuntimeEnvironment.getApplication().getPackageName();
    WritableArray names = Arguments.createArray();
    names.pushString("com.not.installed");
    names.pushString(self);
    WritableMap params = Arguments.createMap();
    params.putArray("packageNames", names);
    // The first name is not installed and the second is this app, so the result names this app.
    ReadableMap found = (ReadableMap) TestApp.call(p -> device.packageNamesExist(params, p))[0];
    assertTrue(found.getBoolean("exist"));
    assertEquals(self, found.getString("packageName"));

    params.putArray("packageNames", Arguments.createArray());
    assertFalse(((ReadableMap) TestApp.call(p -> device.packageNamesExist(params, p))[0]).getBoolean("exist"));
    // A map without the packageNames key answers like an empty list: exist is false and no
    // packageName key is set.
    ReadableMap missing = (ReadableMap) TestApp.call(p -> device.packageNamesExist(Arguments.createMap(), p))[0];
    assertFalse(missing.getBoolean("exist"));
    assertFalse(missing.hasKey("packageName"));
  }
}
