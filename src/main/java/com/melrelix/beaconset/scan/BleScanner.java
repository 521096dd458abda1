/*
 * Fans results from one platform scan callback out to a set of listeners. getInstance keeps a
 * single scanner per process, built from the application context.
 */
package com.melrelix.beaconset.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Scans with the android.bluetooth.le scanner (LOLLIPOP and later) and hands every advertisement's
 * raw bytes to the listeners. A listener added twice is called once.
 */
public class BleScanner {

    private static BleScanner instance;
    private final Context mContext;
    /**
     * A LinkedHashSet, so listeners are called in the order they were first added. No method here
     * removes a listener.
     */
    private final Set<ScanListener> mListeners = new LinkedHashSet<>();
    private BluetoothLeScanner mScanner;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result without a scan record is passed on as an empty array, so listeners get an
            // empty array, not null, from this callback.
            byte[] scanRecord = result.getScanRecord() == null ? new byte[0] : result.getScanRecord().getBytes();
            for (ScanListener listener : mListeners) {
                listener.onDeviceFound(result.getDevice(), result.getRssi(), scanRecord);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                // Each batched result is replayed through onScanResult, so listeners cannot tell
                // it from a single result.
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    };

    private BleScanner(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized BleScanner getInstance(Context context) {
        if (instance == null) {
            instance = new BleScanner(context);
        }
        return instance;
    }

    /** The scanner is taken from the adapter on each start; with Bluetooth off there is none. */
    public void startScan() {
        // On a device without Bluetooth, getAdapter gives null; mScanner then stays null and no
        // scan starts.
        BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (mScanner != null) {
            mScanner.startScan(mScanCallback);
        }
    }

    public void stopScan() {
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            // Cleared after stopping, so a second stopScan does nothing and the next startScan
            // fetches a fresh scanner.
            mScanner = null;
        }
    }

    public void addScanListener(ScanListener listener) {
        mListeners.add(listener);
    }
}
