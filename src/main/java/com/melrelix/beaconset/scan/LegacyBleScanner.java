/*
 * Gives the same fan-out as BleScanner through the pre-LOLLIPOP callback. One LeScanCallback
 * forwards the device, signal strength and raw record bytes to every listener, and getInstance
 * keeps a single instance per process.
 */
package com.melrelix.beaconset.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Scans with BluetoothAdapter.startLeScan (before LOLLIPOP) and hands every advertisement's raw
 * bytes to the listeners. A listener added twice is called once.
 */
public class LegacyBleScanner {

    private static LegacyBleScanner instance;
    /**
     * Read once, at construction. On a device without Bluetooth it is null, and both startScan and
     * stopScan then do nothing.
     */
    private final BluetoothAdapter mAdapter;
    private final Set<ScanListener> mListeners = new LinkedHashSet<>();

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            for (ScanListener listener : mListeners) {
                // The record bytes are forwarded as the platform delivers them, with no
                // empty-array substitute.
                listener.onDeviceFound(device, rssi, scanRecord);
            }
        }
    };

    private LegacyBleScanner(Context context) {
        mAdapter = ((BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public static synchronized LegacyBleScanner getInstance(Context context) {
        if (instance == null) {
            instance = new LegacyBleScanner(context);
        }
        return instance;
    }

    public void startScan() {
        if (mAdapter != null) {
            mAdapter.startLeScan(mLeScanCallback);
        }
    }

    public void stopScan() {
        if (mAdapter != null) {
            mAdapter.stopLeScan(mLeScanCallback);
        }
    }

    public void addScanListener(ScanListener listener) {
        mListeners.add(listener);
    }
}
