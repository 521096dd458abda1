/*
 * Checks DetectCheatModule's detectors for mock location, emulator, multi-open, a fake-location
 * app and root, and how checkIsFakeLocation picks a single message among them. Each test starts
 * the app through TestApp and reads the module's answer from its Promise. It then fakes one trait
 * and expects the answer to flip. RemoteService.SU_DIRS is a static array shared by every test, so
 * setUp points all its entries at an empty temporary folder and tearDown copies the saved entries
 * back. A su file must be planted before start, because su is looked for when the service is
 * bound.
 */
package com.gardatix.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import cn.solbedor.laborx.TestApp;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.gardatix.DetectCheatModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DetectCheatModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Copied before setUp overwrites the entries, so tearDown has the host's own list to restore.
     */
    private final String[] suDirs = RemoteService.SU_DIRS.clone();
    private Application app;
    private DetectCheatModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every su place is the test's own empty folder, so a su on this host does not count.
        Arrays.fill(RemoteService.SU_DIRS, folder.getRoot().getPath());
    }

    /** Starts the app: its DetectCheat module binds RemoteService, which looks for su then. */
    private void start() {
        TestApp.start();
        module = TestApp.module(DetectCheatModule.class);
    }

    @After
    public void tearDown() {
        System.arraycopy(suDirs, 0, RemoteService.SU_DIRS, 0, suDirs.length);
    }

    private static Object call(Consumer<Promise> call) {
        // Gives the first value TestApp.call collects from the Promise handed to the module
        // method: a map for checkIsFakeLocation, a boolean for the other checks.
        return TestApp.call(call)[0];
    }

    private void mockLocation() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last known location flagged as mock;
        // checkIsDevOptionsMockLocation answers false before this and true after.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setMock(true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void emulator() {
        // A build fingerprint the module counts as an emulator's; checkIsSimulator answers false
        // until it is set.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
    }

    private void multiOpen() {
        // Moves the data directory under another app's path, with this package name at its end,
        // which the multi-open check reports.
        app.getApplicationInfo().dataDir = "/data/user/0/com.lbe.parallel.intl/parallel_intl/0/" + app.getPackageName();
    }

    private void root() throws Exception {
        File dir = folder.newFolder();
        assertTrue(new File(dir, "su").createNewFile());
        // Only index 0 changes; the other entries still name the empty folder set in setUp.
        RemoteService.SU_DIRS[0] = dir.getPath();
    }

    @Test
    public void checkIsDevOptionsMockLocation() {
        start();
        assertEquals(false, call(module::checkIsDevOptionsMockLocation));
        mockLocation();
        assertEquals(true, call(module::checkIsDevOptionsMockLocation));
    }

    @Test
    public void checkIsSimulator() {
        start();
        assertEquals(false, call(module::checkIsSimulator));
        emulator();
        assertEquals(true, call(module::checkIsSimulator));
    }

    @Test
    public void checkIsMultiOpen() {
        start();
        assertEquals(false, call(module::checkIsMultiOpen));
        multiOpen();
        assertEquals(true, call(module::checkIsMultiOpen));
    }

    @Test
    public void checkIsFakeLocationAppInstalled() {
        start();
        assertEquals(false, call(module::checkIsFakeLocationAppInstalled));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.lexa.fakegps";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals(true, call(module::checkIsFakeLocationAppInstalled));
    }

    @Test
    public void checkJailBrokenOrRooted_rootOutranksMultiOpen() throws Exception {
        // root comes before start because RemoteService looks for su when it is bound at start, so
        // a file planted later would not be seen.
        root();
        start();
        assertEquals(true, call(module::checkJailBrokenOrRooted));
        multiOpen();
        ReadableMap rooted = fakeLocation();
        assertTrue(rooted.getBoolean("result"));
        // With both root and multi-open present, the root message is the one returned.
        assertEquals("设备进行了root", rooted.getString("message"));
    }

    private ReadableMap fakeLocation() {
        return (ReadableMap) call(module::checkIsFakeLocation);
    }

    @Test
    public void checkIsFakeLocation_namesFirstTraitInOrder() {
        start();
        assertEquals(false, call(module::checkJailBrokenOrRooted));
        ReadableMap clean = fakeLocation();
        assertFalse(clean.getBoolean("result"));
        // With no trait present, result is false and message is the empty string.
        assertEquals("", clean.getString("message"));
        // Each step adds one trait on top of the earlier ones and the message switches to the
        // newest: mock location outranks emulator, which outranks multi-open.
        multiOpen();
        assertEquals("使用了多开应用", fakeLocation().getString("message"));
        emulator();
        assertEquals("使用了模拟器", fakeLocation().getString("message"));
        mockLocation();
        assertEquals("开启了模拟位置", fakeLocation().getString("message"));
    }

    @Test
    public void multiOpen_toldFromTheProcess() {
        start();
        // Nothing else is faked: a running process under another app's name, with this pid and
        // listing this package, is enough for checkIsMultiOpen.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.lbe.parallel.intl:p0", Process.myPid(), new String[] {app.getPackageName()});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        assertEquals(true, call(module::checkIsMultiOpen));
    }

    /**
     * seq 100000 prints 588,895 bytes, more than a pipe buffer commonly holds; the timeout turns a
     * read that never drains the pipe into a failure instead of a hang.
     */
    @Test(timeout = 10000)
    public void exec_returnsOutputLargerThanThePipe() {
        String output = execCmd.exec("seq 100000");
        assertTrue(output.startsWith("1\n2\n"));
        assertTrue(output.endsWith("\n100000\n"));
    }

    @Test
    public void bindsRemoteServiceAtStart_unbindsWhenTheReactContextIsDestroyed() {
        start();
        // One binding is made at start, and clearing the host, which destroys the React context,
        // unbinds that same single connection.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        ((ReactApplication) app).getReactNativeHost().clear();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
