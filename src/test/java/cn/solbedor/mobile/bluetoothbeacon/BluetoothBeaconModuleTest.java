/*
 * Tests the BluetoothBeacon module as JS calls it, using Robolectric's shadow Bluetooth adapter,
 * location manager and activity. setUp clears the BeaconManger, MinewBeaconManager and BleScanner
 * singletons through resetStatic before starting the app, so each test builds them anew. The scan
 * test feeds advertisements through advertise and reads the results from onBluetoothBeaconList
 * events. The other tests check the intents the module starts and the values its promises settle
 * with.
 */
package cn.solbedor.mobile.bluetoothbeacon;

import static com.melrelix.beaconset.BluetoothBeaconSdkTest.MINEW_UUID;
import static com.melrelix.beaconset.BluetoothBeaconSdkTest.advertise;
import static com.melrelix.beaconset.BluetoothBeaconSdkTest.rec;
import static com.melrelix.beaconset.BluetoothBeaconSdkTest.resetStatic;
import static com.melrelix.beaconset.BluetoothBeaconSdkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import cn.solbedor.laborx.MainActivity;
import cn.solbedor.laborx.TestApp;
import cn.solbedor.mobile.bluetoothbeacon.manager.BeaconManger;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.melrelix.beaconset.ConnectService;
import com.melrelix.beaconset.MinewBeaconManager;
import com.melrelix.beaconset.scan.BleScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

/** The BluetoothBeacon module as JS calls it on the running app. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBeaconModuleTest {
    private ActivityController<MainActivity> activity;
    private BluetoothBeaconModule module;

    @Before
    public void setUp() throws Exception {
        // Reset before TestApp.start, so nothing the new app builds can find the previous test's
        // instances.
        resetStatic(BeaconManger.class, "inst");
        resetStatic(MinewBeaconManager.class, "single");
        resetStatic(BleScanner.class, "instance");
        activity = TestApp.start();
        module = TestApp.module(BluetoothBeaconModule.class);
    }

    private int scanCallbacks() {
        // Counts the LE scan callbacks registered on the shadow adapter's scanner: 2 while
        // scanning, 0 once paused or stopped.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().size();
    }

    /** The beacons of every onBluetoothBeaconList event so far, by MAC address. */
    private Map<String, Map<String, Object>> reported() {
        // A TreeMap keeps the MAC keys sorted, so keySet's string is stable. A later event for the
        // same MAC replaces the earlier map.
        Map<String, Map<String, Object>> beacons = new TreeMap<>();
        for (Object[] event : TestApp.events) {
            if ("onBluetoothBeaconList".equals(event[0])) {
                for (Object beacon : ((ReadableArray) event[2]).toArrayList()) {
                    beacons.put((String) ((Map) beacon).get("macAddress"), (Map<String, Object>) beacon);
                }
            }
        }
        return beacons;
    }

    @Test
    public void startScanReportsMinewAndDdBeaconsWhileTheHostIsResumedUntilStopScan() {
        // The adapter must be on before startScan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = activity.get().getApplication();
        // The service is created and its binder registered for its component name, so the module's
        // bindService gets this binder.
        ServiceController<ConnectService> service = Robolectric.buildService(ConnectService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class), service.get().onBind(null));
        module.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        // A running scan registers two callbacks at once.
        assertEquals(2, scanCallbacks());
        // Four devices advertise: the first two must be reported and the last two must not. The
        // fourth carries MINEW_UUID with every '9' changed to '8'.
        String minew = rec("0106") + rec("FF4C000215" + MINEW_UUID + "00030004C5") + rec("16F0FF5A00") + rec("09" + text("MBeacon"));
        advertise("C0:00:00:00:00:01", "MBeacon", -60, minew);
        advertise("C0:00:00:00:00:02", "Dd01", -70,
                rec("0106") + rec("07ADE8F3D4B88494A0AAF5E20F23155A95") + rec("FF5900010203044D"));
        advertise("C0:00:00:00:00:03", "Eddy", -60, rec("03AAFE") + rec("16AAFE00E7"));
        advertise("C0:00:00:00:00:04", "Other", -60, rec("FF4C000215" + MINEW_UUID.replace('9', '8') + "00030004C5"));
        // One second of looper time lets the module deliver its list event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Map<String, Map<String, Object>> beacons = reported();
        // Only the first two addresses appear, in TreeMap order.
        assertEquals("[C0:00:00:00:00:01, C0:00:00:00:00:02]", beacons.keySet().toString());
        Map<String, Object> m = beacons.get("C0:00:00:00:00:01");
        assertEquals("MBeacon -60 90 3 4", m.get("name") + " " + m.get("rssi") + " " + m.get("battery") + " " + m.get("major") + " " + m.get("minor"));
        Map<String, Object> dd = beacons.get("C0:00:00:00:00:02");
        assertEquals("Dd01 -70 77 0 0", dd.get("name") + " " + dd.get("rssi") + " " + dd.get("battery") + " " + dd.get("major") + " " + dd.get("minor"));

        // Pausing the host removes both callbacks. The idle after resume lets the restarted scan
        // register them again.
        activity.pause();
        assertEquals(0, scanCallbacks());
        activity.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, scanCallbacks());

        // stopScan unregisters at once. After the events are cleared, three more seconds of looper
        // time bring no list event, so no report outlives the scan.
        module.stopScan();
        assertEquals(0, scanCallbacks());
        TestApp.events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, reported().size());
        service.destroy();
    }

    @Test
    public void isGpsEnableAnswersFromTheGpsProvider() {
        LocationManager location = (LocationManager) activity.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The promise resolves with the GPS provider's enabled flag, checked both ways.
        assertEquals(false, TestApp.call(p -> module.isGpsEnable(p))[0]);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(true, TestApp.call(p -> module.isGpsEnable(p))[0]);
    }

    @Test
    public void openGpsSettingOpensTheLocationSettings() {
        module.openGpsSetting();
        Intent intent = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, intent.getAction());
        // assertEquals on the whole flag word, so NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void openSettingOpensTheSettingsAndResolves() {
        Object[] result = TestApp.call(p -> module.openSetting(p));
        // openSetting resolves with no value, so both slots stay null.
        assertNull(result[0]);
        assertNull(result[1]);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void requestBluetoothAnswersTrueWhenOnElseAsksAndAnswersTheResult() {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        assertEquals(true, TestApp.call(p -> module.requestBluetooth(p))[0]);
        // With the adapter off, the promise stays pending until the enable request's activity
        // result arrives. The inline PromiseImpl lets the test see it still null before the
        // result.
        adapter.setEnabled(false);
        Object[] result = new Object[1];
        module.requestBluetooth(new PromiseImpl(a -> result[0] = a[0], a -> result[0] = a[0]));
        Intent request = shadowOf(activity.get()).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        assertNull(result[0]);
        // RESULT_OK makes the promise resolve true.
        shadowOf(activity.get()).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(true, result[0]);
    }

    @Test
    public void requestBluetoothRejectsWithoutAnAdapter() {
        // With no adapter the call rejects; only a non-null rejection is checked.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertNotNull(TestApp.call(p -> module.requestBluetooth(p))[1]);
    }

    @Test
    public void multiplyResolvesTheIntProduct() {
        assertEquals(42, TestApp.call(p -> module.multiply(6, 7, p))[0]);
    }
}
