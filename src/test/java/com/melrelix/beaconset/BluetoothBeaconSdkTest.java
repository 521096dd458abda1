/*
 * Covers the advertisement parsing in AdRecordParser and HexBytes and the filters
 * MinewBeaconManager applies to scan results, and holds helpers the connection test also uses.
 * advertise builds a ScanResult from raw advertisement bytes and hands it to each callback
 * registered with the shadow LE scanner, so a started scan sees it as received. Each record
 * follows the usual Bluetooth layout: a length byte counting type plus data, a type byte, then
 * data.
 */
package com.melrelix.beaconset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.melrelix.beaconset.adRecord.AdRecord;
import com.melrelix.beaconset.adRecord.AdRecordParser;
import com.melrelix.beaconset.scan.BleScanner;
import com.melrelix.beaconset.util.HexBytes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The advertisement parsing rules and MinewBeaconManager's filters. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBeaconSdkTest {
    public static final String MINEW_UUID = "9A2013127BEC4011806688B7CA122314";

    /** One advertisement record: length byte, then type and data given in hex. */
    public static String rec(String typeAndData) {
        // Half the hex length is the byte count of type and data, so rec("0106") gives 020106.
        return String.format("%02X", typeAndData.length() / 2) + typeAndData;
    }

    public static String text(String s) {
        // Uses the platform default charset, so non-ASCII text depends on it.
        return HexBytes.bytesToHex(s.getBytes());
    }

    /** Hands the advertisement to every scan callback, as the LE scanner would. */
    public static void advertise(String mac, String name, int rssi, String hex) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter.getRemoteDevice(mac)).setName(name);
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(HexBytes.hexToBytes(hex)), rssi, 0);
        // The callback list is copied so a callback that changes registrations during delivery
        // does not disturb the loop.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    public static void resetStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Clearing the static makes the next getInstance build a new singleton instead of reusing
        // one from an earlier test.
        f.set(null, null);
    }

    @Test
    public void adRecordParserSplitsLengthTypeDataAndStopsAtPaddingOrATruncatedRecord() {
        // Records of types 0x01 and 0x09 are read; the 00 length byte ends parsing, so 0409FF
        // after it is never reached.
        List<AdRecord> records = AdRecordParser.parse(HexBytes.hexToBytes("020106" + "03094142" + "00" + "0409FF"));
        assertEquals(2, records.size());
        assertEquals((byte) 0x09, records.get(1).getType());
        assertEquals("4142", HexBytes.toHexString(records.get(1).getData()));
        // 05FF0102 claims five bytes but holds three, so the truncated record is dropped and only
        // the first remains.
        assertEquals(1, AdRecordParser.parse(HexBytes.hexToBytes("020106" + "05FF0102")).size());
    }

    @Test
    public void parseAdvertisementGivesTheHexFieldsManagerReads() throws Exception {
        JSONObject object = HexBytes.parseAdvertisement(HexBytes.hexToBytes(rec("0106")
                + rec("03AAFE0D18") + rec("07ADE8F3D4B88494A0AAF5E20F23155A95") + rec("FF4C000215" + MINEW_UUID + "00010002C5")
                + rec("16F0FF5A") + rec("0AC5")));
        // 16-bit and 128-bit service UUIDs (types 0x03 and 0x07) arrive low byte first and are
        // reversed and joined by commas. Manufacturer data (0xFF), service data (0x16) and tx
        // power (0x0A) stay as sent.
        assertEquals("FEAA,180D,955A15230FE2F5AAA09484B8D4F3E8AD", object.getString("serviceUUIDs"));
        assertEquals("4C000215" + MINEW_UUID + "00010002C5", object.getString("manufacturerData"));
        assertEquals("F0FF5A", object.getString("serviceData"));
        assertEquals("C5", object.getString("txPowerLevel"));
        // Without a manufacturer record the field reads as an empty string.
        assertEquals("", HexBytes.parseAdvertisement(HexBytes.hexToBytes(rec("0106"))).optString("manufacturerData"));
        // bytesToHex writes upper-case hex, so 00ff7F comes back as 00FF7F.
        assertEquals("00FF7F", HexBytes.bytesToHex(HexBytes.hexToBytes("00ff7F")));
    }

    @Test
    public void managerKeepsMinewFramesOnlyAndReadsTheirFields() throws Exception {
        resetStatic(MinewBeaconManager.class, "single");
        resetStatic(BleScanner.class, "instance");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MinewBeaconManager manager = MinewBeaconManager.getInstance(RuntimeEnvironment.getApplication());
        manager.startScan();
        String ibeacon = rec("FF4C000215" + MINEW_UUID + "27110002C5");
        // Devices 1 to 4 are expected to be kept: an iBeacon frame with MINEW_UUID, the same plus
        // A5FD service data, E1FF service data with A100, and F0FF service data.
        advertise("C0:00:00:00:00:01", "", -55, ibeacon + rec("0AC5") + rec("09"));
        advertise("C0:00:00:00:00:02", "", -55, ibeacon + rec("16A5FD5A00070008000000000001E240") + rec("09" + text("M2")));
        advertise("C0:00:00:00:00:03", "", -55, rec("16E1FFA1005A"));
        advertise("C0:00:00:00:00:04", "", -55, rec("16F0FF5A"));
        // Devices 5 to 8 are expected to be dropped: E1FF with A102, an iBeacon frame with another
        // UUID, a short iBeacon frame even with F0FF data beside it, and F0FF data after an AAFE
        // UUID list.
        advertise("C0:00:00:00:00:05", "", -55, rec("16E1FFA1025A"));
        advertise("C0:00:00:00:00:06", "", -55, rec("FF4C000215" + MINEW_UUID.replace('9', '8') + "27110002C5"));
        advertise("C0:00:00:00:00:07", "", -55, rec("FF4C000215" + MINEW_UUID) + rec("16F0FF5A"));
        advertise("C0:00:00:00:00:08", "", -55, rec("03AAFE") + rec("16F0FF5A"));
        // A second frame from device 2 updates its entry instead of adding one.
        advertise("C0:00:00:00:00:02", "", -70, ibeacon + rec("16A5FD3C00070008000000000001E240"));

        List<String> macs = new ArrayList<>();
        for (MinewBeacon beacon : MinewBeaconManager.scannedBeacons) {
            macs.add(beacon.getMacAddress());
        }
        assertEquals("[C0:00:00:00:00:01, C0:00:00:00:00:02, C0:00:00:00:00:03, C0:00:00:00:00:04]", macs.toString());
        MinewBeacon first = MinewBeaconManager.scannedBeacons.get(0);
        // The 16 UUID bytes are formatted 8-4-4-4-12; major 2711 is 10001 and minor 0002 is 2.
        assertEquals("9A201312-7BEC-4011-8066-88B7CA122314", first.getUuid());
        assertEquals("10001", first.getMajor());
        assertEquals("2", first.getMinor());
        // tx power is C5 read unsigned, 197, and an empty name record gives N/A.
        assertEquals("197", first.getTxpower());
        assertEquals("N/A", first.getName());
        assertFalse(first.isConnectable());
        MinewBeacon second = MinewBeaconManager.scannedBeacons.get(1);
        // With A5FD data present, major and minor come from its 0007 and 0008 instead of the
        // iBeacon fields, and device id 0001E240 is 123456.
        assertEquals("7", second.getMajor());
        assertEquals("8", second.getMinor());
        assertEquals("123456", second.getDeviceId());
        assertEquals("M2", second.getName());
        // Battery is the byte after A5FD: 3C, which is 60, from the later frame replaces 5A, and
        // rssi becomes that frame's -70.
        assertEquals(60, second.getBattery());
        assertEquals(-70, second.getRssi());
        // A beacon seen only through F0FF data has no device id.
        assertNull(MinewBeaconManager.scannedBeacons.get(3).getDeviceId());
        manager.stopScan();
    }
}
