/*
 * Finds DD devices with the platform BLE scanner and reports each as a MinewBeacon to the consumer
 * given to startScan. startScan only registers a lifecycle listener. On each host resume that
 * listener stores the consumer, clears the reported-MAC set and starts the scan; on pause it stops
 * the scan and drops the consumer. Results pass through isDDDevices, are deduplicated by MAC and
 * converted in notifyDiscover, so within one resumed period each device is reported once.
 */
package cn.solbedor.mobile.bluetoothbeacon.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import cn.solbedor.mobile.bluetoothbeacon.utils.Consumer;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.melrelix.beaconset.MinewBeacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 通过系统 BLE 扫描 DD 设备，并转换为 MinewBeacon 回调
 */
public class DDScanManager implements IDeviceManager {

    private static final String TAG = "DDScanManager";
    /** 设备广播的服务 UUID */
    private static final UUID SERVICE_UUID = UUID.fromString("955a1523-0fe2-f5aa-a094-84b8d4f3e8ad");

    /**
     * Set on resume and cleared on pause; while null, scan results are dropped.
     */
    private Consumer<List<MinewBeacon>> startScanCb;

    /** Ble 扫描器 */
    private BluetoothLeScanner scanner;
    /** 已上报设备（同一个 mac 不重复回调） */
    private Set<String> mMacSet = new HashSet<>();

    public DDScanManager() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter or an LE scanner the field stays null, and because it is looked up
        // only here, every later startScan returns at once.
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Device doesn't support Bluetooth");
            return;
        }
        this.scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            Log.e(TAG, "Device doesn't support Ble");
        }
    }


    /** 扫描回调 */
    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            notifyDiscover(Collections.singletonList(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            notifyDiscover(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Failures are only logged; neither the consumer nor JS is told.
            Log.d(TAG, "onScanFailed() called with: errorCode = [" + errorCode + "]");
        }

        private void notifyDiscover(List<ScanResult> results) {
            if (startScanCb == null) {
                return;
            }
            List<MinewBeacon> notifyList = new ArrayList<>();
            for (ScanResult result : results) {
                if (!isDDDevices(result)) {
                    continue;
                }
                // The set is cleared on each resume, so a device seen before a pause is reported
                // again afterwards.
                if (mMacSet.contains(result.getDevice().getAddress())) {
                    continue;
                }
                mMacSet.add(result.getDevice().getAddress());
                SparseArray<byte[]> manufacturerSpecificDataArray = result.getScanRecord().getManufacturerSpecificData();
                byte battery = 0;
                // isDDDevices already required exactly one manufacturer entry of at least 4 bytes,
                // so keyAt(0) finds it; a 4-byte entry leaves battery at 0, and a 6-byte one gives
                // the byte at index 4.
                byte[] manufacturerSpecificData = manufacturerSpecificDataArray.get(manufacturerSpecificDataArray.keyAt(0));
                // 第五字节为电量
                if (manufacturerSpecificData.length >= 5) {
                    battery = manufacturerSpecificData[4];
                }
                MinewBeacon minewBeacon = new MinewBeacon();
                minewBeacon.setMacAddress(result.getDevice().getAddress());
                minewBeacon.setUuid(result.getDevice().getAddress());
                minewBeacon.setName(result.getDevice().getName());
                minewBeacon.setAddTime(System.currentTimeMillis());
                minewBeacon.setBattery(battery);
                minewBeacon.setRssi(result.getRssi());
                notifyList.add(minewBeacon);
            }
            // Batches with no new matching device are not passed on, so the consumer never
            // receives an empty list.
            if (!notifyList.isEmpty()) {
                startScanCb.accept(notifyList);
            }
        }
    };

    /**
     * A result counts only if all of these hold: SERVICE_UUID is among the advertised service
     * UUIDs, the record has exactly one manufacturer entry, that entry has at least 4 bytes, and
     * there is no entry under 0x004C. Example: the service UUID plus one 6-byte entry matches, but
     * the same record with a second manufacturer entry does not.
     */
    private boolean isDDDevices(ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();
        List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
        boolean isServiceMatch = false;
        if (serviceUuids != null) {
            for (ParcelUuid serviceUuid : serviceUuids) {
                if (serviceUuid.getUuid().equals(SERVICE_UUID)) {
                    isServiceMatch = true;
                    break;
                }
            }
        }
        boolean isManufacturerMatch = false;
        SparseArray<byte[]> manufacturerSpecificDataArray = scanRecord.getManufacturerSpecificData();
        // 要求只有一条厂商数据且不少于 4 字节
        if (isServiceMatch && manufacturerSpecificDataArray.size() == 1) {
            byte[] manufacturerSpecificData = manufacturerSpecificDataArray.get(manufacturerSpecificDataArray.keyAt(0));
            if (manufacturerSpecificData.length >= 4
                    // 排除带 Apple（0x004C）厂商数据的广播
                    && scanRecord.getManufacturerSpecificData(0x004C) == null) {
                isManufacturerMatch = true;
            }
        }
        return isServiceMatch && isManufacturerMatch;
    }

    private LifecycleEventListener lifecycleEventListener;

    @Override
    public void startScan(ReactApplicationContext reactContext, Consumer<List<MinewBeacon>> cb) {
        if (scanner == null) {
            return;
        }
        // A listener of an earlier call is stopped and removed first. Scanning starts in
        // onHostResume, not here; this call then only registers the listener.
        stopScan(reactContext);
        // The consumer is captured here but stored in the field only on resume.
        lifecycleEventListener = new LifecycleEventListener() {

            @Override
            public void onHostResume() {
                startScanCb = cb;
                mMacSet.clear();
                try {
                    // The platform scanner throws IllegalStateException when the adapter is not
                    // on; it is logged so resume still completes, and no results arrive until a
                    // later resume.
                    scanner.startScan(scanCallback);
                }
                catch (IllegalStateException e) {
                    Log.w(TAG, "onHostResume: ", e);
                }
            }

            @Override
            public void onHostPause() {
                try {
                    scanner.stopScan(scanCallback);
                }
                catch (IllegalStateException e) {
                    Log.w(TAG, "onHostPause: ", e);
                }
                // Cleared after stopping, so callbacks already queued are dropped by
                // notifyDiscover.
                startScanCb = null;
            }

            @Override
            public void onHostDestroy() {
            }
        };
        reactContext.addLifecycleEventListener(lifecycleEventListener);
    }

    @Override
    public void stopScan(ReactApplicationContext reactContext) {
        if (lifecycleEventListener != null) {
            // Calls the pause handler directly to stop scanning and drop the consumer, then
            // unregisters; the field keeps the old listener, so a repeated call does this again.
            lifecycleEventListener.onHostPause();
            reactContext.removeLifecycleEventListener(lifecycleEventListener);
        }
    }
}
