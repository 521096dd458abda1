/*
 * Drives MinewBeaconConnection against Robolectric's Bluetooth shadows. ConnectService is built
 * and bound by hand, the shadow GATT plays the beacon, and each completed characteristic write
 * reaches this test as a CharacteristicWriteEvent on the EventBus. setUp clears the
 * BaseBleManager, MinewBeaconManager and PendingSettings singletons and the shared gattMap, since
 * these static values would carry one test's devices into the next. Tests cover the connect
 * handshake and read-out, retries and timeouts, the writes a setting change or batch produces, and
 * how BaseBleManager runs queued requests one at a time.
 */
package com.melrelix.beaconset;

import static com.melrelix.beaconset.BluetoothBeaconSdkTest.resetStatic;
import static com.melrelix.beaconset.BluetoothBeaconSdkTest.text;
import static com.melrelix.beaconset.util.CommandIds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.os.Looper;

import com.melrelix.beaconset.batch.PendingSettings;
import com.melrelix.beaconset.enums.ConnectStyle;
import com.melrelix.beaconset.util.HexBytes;
import com.melrelix.beaconset.utils.StringCodec;
import com.melrelix.device.baseblelibaray.BaseBleManager;
import com.melrelix.device.baseblelibaray.event.CharacteristicWriteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Connection and configuration of one beacon through ConnectService and BaseBleManager. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBeaconConnectionTest {
    /**
     * MAC is the beacon under test; MAC2 only adds and drops a second link while MAC has a request
     * pending.
     */
    private static final String MAC = "C0:00:00:00:00:10";
    private static final String MAC2 = "C0:00:00:00:00:11";
    private final Application app = RuntimeEnvironment.getApplication();
    /** Every completed write as "short uuid=hex value". */
    private final List<String> writes = new ArrayList<>();
    /** What the connection listener was told, in order. */
    private final List<Object> told = new ArrayList<>();
    private ServiceController<ConnectService> service;
    private MinewBeaconConnection connection;

    @Before
    public void setUp() throws Exception {
        resetStatic(BaseBleManager.class, "instance");
        resetStatic(MinewBeaconManager.class, "single");
        resetStatic(PendingSettings.class, "instance");
        BaseBleManager.gattMap.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = Robolectric.buildService(ConnectService.class).create();
        // Robolectric does not create bound services by itself, so the binder from the built
        // service's onBind is registered for ConnectService's component name, and
        // MinewBeaconManager's bind then receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectService.class), service.get().onBind(null));
        MinewBeaconManager.getInstance(app).startService();
        // The bind's connection is posted to the main looper; idling delivers it before any test
        // connects.
        shadowOf(Looper.getMainLooper()).idle();
        MinewBeacon beacon = new MinewBeacon();
        beacon.setMacAddress(MAC);
        connection = new MinewBeaconConnection(app, beacon);
        connection.setMinewBeaconConnectionListener(new MinewBeaconConnectionListener() {
            @Override
            public void onChangeState(MinewBeaconConnection c, ConnectionState state) {
                told.add(state);
            }

            @Override
            public void onWriteSettings(MinewBeaconConnection c, boolean isSuccess, boolean isRestart) {
                told.add(isSuccess + "/" + isRestart);
            }
        });
        // The default bus is process-wide, so tearDown has to unregister this instance or later
        // tests would still deliver into it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        service.destroy();
    }

    @Subscribe
    public void onWrite(CharacteristicWriteEvent event) {
        // Characters 4 to 8 of the UUID string are its 16-bit short form, so a 0000xxxx- UUID is
        // logged as xxxx, followed by the value in upper-case hex.
        writes.add(event.getCharacteristic().getUuid().toString().substring(4, 8) + "=" + HexBytes.bytesToHex(event.getCharacteristic().getValue()));
    }

    /** A GATT service whose characteristics (uuid, hex value pairs) have the given properties. */
    private static BluetoothGattService service(UUID uuid, int properties, Object... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Characteristics come as uuid, hex pairs, so an odd count fails with an index error on
        // the last uuid.
        for (int i = 0; i < characteristics.length; i += 2) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) characteristics[i], properties, 0);
            c.setValue(HexBytes.hexToBytes((String) characteristics[i + 1]));
            service.addCharacteristic(c);
        }
        return service;
    }

    /** Connects and lets the beacon answer as a device would: link up, services, handshake, read-out. */
    private BluetoothGatt connect() {
        connection.connect(ConnectStyle.connect_single);
        // connect leaves its GATT in the static gattMap under the MAC, which is the only way the
        // test reaches it.
        BluetoothGatt gatt = BaseBleManager.gattMap.get(MAC);
        ShadowBluetoothGatt device = shadowOf(gatt);
        int readWrite = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        // The battery service is read-only. The other two are read-write, and the beacon service
        // holds each setting as raw bytes, such as 2711 for major 10001.
        device.addDiscoverableService(service(BATTERY_SERVICE_UUID, BluetoothGattCharacteristic.PROPERTY_READ, BATTERY_LEVEL_UUID, "5A"));
        device.addDiscoverableService(service(DEVICE_INFO_SERVICE_UUID, readWrite, FIRMWARE_VERSION_UUID, text("Complete 1.0")));
        device.addDiscoverableService(service(BEACON_SERVICE_UUID, readWrite, PROXIMITY_UUID_UUID, BluetoothBeaconSdkTest.MINEW_UUID,
                MAJOR_UUID, "2711", MINOR_UUID, "0002", MEASURED_POWER_UUID, "C5", TX_POWER_UUID, "0400", PASSWORD_UUID, "",
                BROADCAST_INTERVAL_UUID, "0900", DEVICE_ID_UUID, "0001E240", DEVICE_NAME_UUID, text("MBeacon"),
                RESTART_CHARACTERISTIC_UUID, "", WORK_MODE_UUID, "01", ACCREDIT_CHARACTERISTIC_UUID, ""));
        // Reporting the link as connected starts discovery of the services added above; a second
        // of main-looper time lets discovery, the handshake write and the setting reads finish.
        device.getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return gatt;
    }

    @Test
    public void connectShakesHandsReadsTheSettingsAndReportsConnected() {
        connect();
        // The handshake is the only write made on connect, and the listener hears Connected once.
        assertEquals(Arrays.asList("000c=" + text("AcCrEdItiSOK")), writes);
        assertEquals(Arrays.asList(ConnectionState.BeaconStatus_Connected), told);
        MinewBeaconSetting s = connection.setting;
        // Read-out decodes the bytes: major 2711 is 10001 and minor 0002 is 2. Measured power C5
        // is -59, tx power 0400 is 4 and interval 0900 is 9, low byte first. Device id 0001E240 is
        // 123456.
        assertEquals(MAC + " " + BluetoothBeaconSdkTest.MINEW_UUID + " 10001 2 -59 4 9 123456 MBeacon Complete 1.0 1",
                String.join(" ", s.getMacAddress(), s.getUuid(), "" + s.getMajor(), "" + s.getMinor(), "" + s.getCalibratedTxPower(),
                        "" + s.getTxPower(), "" + s.getBroadcastInterval(), s.getDeviceId(), s.getName(), s.getFirmware(), "" + s.getMode()));
        // Values just read from the beacon count as unchanged.
        assertFalse(s.majorChange || s.modeChange);
    }

    @Test
    public void aFailingLinkIsTriedFourTimesThenReportedDisconnected() {
        connection.connect(ConnectStyle.connect_single);
        // Status 133 with a disconnect is reported four times; each retry puts a new GATT into
        // gattMap, so the lookup is repeated for every attempt.
        for (int attempt = 0; attempt < 4; attempt++) {
            BluetoothGatt gatt = BaseBleManager.gattMap.get(MAC);
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        }
        // Four GATTs mean the first connect plus three retries; only after the fourth failure does
        // the listener hear Disconnect, once, and the MAC leaves gattMap.
        assertEquals(4, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().size());
        assertEquals(Arrays.asList(ConnectionState.BeaconStatus_Disconnect), told);
        assertFalse(BaseBleManager.gattMap.containsKey(MAC));
    }

    @Test
    public void writeSettingWritesEachChangedFieldThenRestartsOrToastsWhenNothingChanged() {
        connect();
        writes.clear();
        // With nothing changed, writeSetting writes nothing and shows the not_change toast instead
        // of restarting.
        connection.writeSetting("go");
        assertTrue(writes.isEmpty());
        assertEquals(app.getString(R.string.not_change), ShadowToast.getTextOfLatestToast());
        connection.setting.setMajor(10002);
        connection.setting.setBroadcastInterval(5);
        connection.setting.setName("B1");
        connection.writeSetting("go");
        // Changed fields go out in this order: major, broadcast interval, then name on 2a00, and
        // last the argument as text on restart 000b. 10002 is 2712 big-endian, and interval 5 is
        // 0500, low byte first.
        assertEquals(Arrays.asList("0003=2712", "0007=0500", "2a00=" + text("B1"), "000b=" + text("go")), writes);
    }

    @Test
    public void writeBatchSettingWritesThePendingSettingsThenRestarts() {
        connect();
        writes.clear();
        PendingSettings.getInstance().setMinor(7);
        PendingSettings.getInstance().setCalibratedTxPower(-60);
        connection.writeBatchSetting("go");
        // Pending batch values go out the same way, minor 7 as 0007 and calibrated power -60 as
        // the single byte C4, then the restart write.
        assertEquals(Arrays.asList("0004=0007", "0005=C4", "000b=" + text("go")), writes);
    }

    @Test
    public void writeBatchSettingOfThePasswordAloneRestarts() {
        connect();
        writes.clear();
        told.clear();
        PendingSettings.getInstance().setPassword("1234");
        connection.writeBatchSetting("go");
        assertEquals(Arrays.asList("0009=" + text("1234"), "000b=" + text("go")), writes);
        // A password-only batch also restarts, and the listener is told nothing in that case.
        assertTrue(told.isEmpty());
    }

    @Test
    public void aTimedOutConnectionIsNotRetriedOnTheDisconnectThatFollows() {
        connection.connect(ConnectStyle.connect_single);
        BluetoothGatt gatt = BaseBleManager.gattMap.get(MAC);
        // Seven seconds pass with no answer. The failing disconnect that follows then creates no
        // new GATT, leaves CONNECT_STATE at CONNECT_FAIL and yields a single Disconnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().size());
        assertEquals(Arrays.asList(ConnectionState.BeaconStatus_Disconnect), told);
        assertEquals(service.get().CONNECT_FAIL, service.get().CONNECT_STATE);
    }

    @Test
    public void stopServiceTwiceUnbindsOnce() {
        MinewBeaconManager.getInstance(app).stopService();
        MinewBeaconManager.getInstance(app).stopService();
        // The second stopService must not unbind again.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void writeBatchSettingWithNothingPendingReportsSuccessWithoutRestartAndDisconnects() {
        connect();
        told.clear();
        connection.writeBatchSetting("go");
        // An empty batch reports success without restart and then drops the link, as the missing
        // gattMap entry shows.
        assertEquals(Arrays.asList("true/false"), told);
        assertFalse(BaseBleManager.gattMap.containsKey(MAC));
    }

    /** The password characteristic of the connected beacon, which no longer answers reads of it. */
    private static BluetoothGattCharacteristic unanswered(BluetoothGatt gatt) {
        BluetoothGattCharacteristic password = gatt.getService(SERVICE).getCharacteristic(PASSWORD);
        // A null value leaves the read unanswered, so it stays in progress until the test delivers
        // onCharacteristicRead by hand.
        password.setValue((byte[]) null);
        return password;
    }

    @Test
    public void baseBleManagerStartsTheNextRequestOnlyWhenTheCallbackArrives() {
        BluetoothGatt gatt = connect();
        writes.clear();
        BluetoothGattCharacteristic password = unanswered(gatt);
        BaseBleManager.getInstance().readCharacteristic(MAC, SERVICE, PASSWORD);
        BaseBleManager.getInstance().writeCharacteristic(MAC, SERVICE, MAJOR, new byte[]{2});
        BaseBleManager.getInstance().writeCharacteristic(MAC, SERVICE, MAJOR, new byte[]{3});
        // Both writes wait behind the unanswered read and run, in order, only once its callback
        // arrives.
        assertTrue(writes.isEmpty());
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, password, BluetoothGatt.GATT_SUCCESS);
        assertEquals(Arrays.asList("0003=02", "0003=03"), writes);
    }

    @Test
    public void baseBleManagerDropsARequestThatCannotStartAndRunsTheNext() {
        BluetoothGatt gatt = connect();
        writes.clear();
        BluetoothGattService battery = gatt.getService(BATTERY_SERVICE_UUID);
        // RESTART is added to the battery service as write-only, so a read of it cannot start; the
        // next write targets BATTERY_LEVEL, which was created read-only.
        battery.addCharacteristic(new BluetoothGattCharacteristic(RESTART, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        BaseBleManager.getInstance().readCharacteristic(MAC, BATTERY_SERVICE_UUID, RESTART);
        BaseBleManager.getInstance().writeCharacteristic(MAC, BATTERY_SERVICE_UUID, BATTERY_LEVEL_UUID, new byte[]{1});
        BaseBleManager.getInstance().writeCharacteristic(MAC, SERVICE, MAJOR, new byte[]{2});
        // Both requests that cannot start are dropped rather than blocking the queue, and the
        // MAJOR write after them still goes through.
        assertEquals(Arrays.asList("0003=02"), writes);
    }

    @Test
    public void baseBleManagerKeepsOtherDevicesRequestsAcrossConnectAndDisconnect() {
        BluetoothGatt gatt = connect();
        writes.clear();
        BaseBleManager ble = BaseBleManager.getInstance();
        BluetoothGattCharacteristic password = unanswered(gatt);
        BluetoothGattCharacteristic major = gatt.getService(SERVICE).getCharacteristic(MAJOR);
        // MAC's read stays unanswered while MAC2 is connected twice, given a write and
        // disconnected, then connected and given a read.
        ble.readCharacteristic(MAC, SERVICE, PASSWORD);
        ble.connect(app, MAC2);
        BluetoothGatt first = BaseBleManager.gattMap.get(MAC2);
        ble.connect(app, MAC2);
        // A second connect to the same address closes the GATT the first one opened.
        assertTrue(shadowOf(first).isClosed());
        ble.request(BaseBleManager.RequestType.WRITE_CHARACTERISTIC, major, MAC2);
        ble.disconnect(MAC2);
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, password, BluetoothGatt.GATT_SUCCESS);
        ble.connect(app, MAC2);
        ble.request(BaseBleManager.RequestType.READ_CHARACTERISTIC, password, MAC2);
        ble.writeCharacteristic(MAC, SERVICE, MAJOR, new byte[]{3});
        ble.disconnect(MAC2);
        // Only MAC's last write completes. MAC2's requests produce no write event, while MAC's
        // queue keeps working across MAC2's connects and disconnects.
        assertEquals(Arrays.asList("0003=03"), writes);
    }

    @Test
    public void stringCodecEncodesTheWrittenValues() {
        // normalizeHex drops characters that are not hex digits, upper-cases the rest and pads an
        // odd count with a leading 0, so abc gives 0ABC.
        assertEquals("0A1B", StringCodec.normalizeHex("0x a-1b"));
        assertEquals("0ABC", StringCodec.normalizeHex("abc"));
        assertEquals("2711", StringCodec.encodeMajorMinor("10001"));
        // encodeNumber writes the given byte count low byte first in two's complement, so -60 is
        // C4 FF, while encodeMajorMinor is big-endian.
        assertEquals("0900", StringCodec.encodeNumber("9", 2));
        assertEquals("C4FF", StringCodec.encodeNumber("-60", 2));
        // encodeText gives UTF-8 bytes: three for the CJK character, then 61 for a.
        assertEquals("E4BDA061", StringCodec.encodeText("\u4f60a"));
        // encodeDeviceId gives four big-endian bytes, so 123456 is 0x0001E240.
        assertEquals("0001E240", StringCodec.encodeDeviceId("123456"));
    }
}
