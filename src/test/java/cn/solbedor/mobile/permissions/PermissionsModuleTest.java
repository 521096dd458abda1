/*
 * Drives PermissionsModule through the running app under Robolectric. Each test starts
 * MainActivity, takes the module from TestApp, calls a method with a promise, and reads what the
 * promise settled with. The tests read index 0 of the array TestApp.call returns as the resolved
 * value and index 1 as the rejection. Robolectric shadows of LocationManager, PackageManager and
 * the activity set the device state the module reads. The activity's next started intent shows
 * which settings screen a method opened.
 */
package cn.solbedor.mobile.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import cn.solbedor.laborx.MainActivity;
import cn.solbedor.laborx.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionsModuleTest {
  private MainActivity activity;
  private PermissionsModule permissions;

  @Before
  public void setUp() {
    // The activity is kept because started intents are read off its shadow, and the location
    // service comes from it.
    activity = TestApp.start().get();
    permissions = TestApp.module(PermissionsModule.class);
  }

  @Test
  public void multiplyResolvesTheProduct() {
    // 6 × 7, so the promise resolves with 42 at index 0.
    assertEquals(42, TestApp.call(p -> permissions.multiply(6, 7, p))[0]);
  }

  @Test
  public void gpsEnableFollowsTheGpsProvider() {
    LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    // The module's answer must flip with the GPS provider, so both provider states are set and
    // checked in turn.
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    assertEquals(true, TestApp.call(p -> permissions.gpsEnable(p))[0]);
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    assertEquals(false, TestApp.call(p -> permissions.gpsEnable(p))[0]);
  }

  @Test
  public void openGpsSettingOpensLocationSettings() {
    TestApp.call(p -> permissions.openGpsSetting(p));
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void openGpsSettingFallsBackToSettingsWithoutLocationScreen() {
    ResolveInfo settings = new ResolveInfo();
    settings.activityInfo = new ActivityInfo();
    settings.activityInfo.packageName = "com.android.settings";
    settings.activityInfo.name = "com.android.settings.Settings";
    // Only the general settings intent resolves here. With checkActivities on, starting an intent
    // that nothing resolves throws, so the location settings screen cannot open and the module has
    // to fall back.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    // Index 1 is null: the fallback resolves the promise instead of rejecting it.
    assertEquals(null, TestApp.call(p -> permissions.openGpsSetting(p))[1]);
    assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void openInstallPermissionSettingOpensThisAppsSourceSetting() {
    TestApp.call(p -> permissions.openInstallPermissionSetting(p));
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.getAction());
    // The data must be a package: URI naming this app, so the settings page opens on this app's
    // own entry.
    assertEquals(Uri.parse("package:" + RuntimeEnvironment.getApplication().getPackageName()), intent.getData());
  }

  @Test
  public void installPackageEnableFollowsThePackageManager() {
    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    assertEquals(true, TestApp.call(p -> permissions.installPackageEnable(p))[0]);
    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
    assertEquals(false, TestApp.call(p -> permissions.installPackageEnable(p))[0]);
  }
}
