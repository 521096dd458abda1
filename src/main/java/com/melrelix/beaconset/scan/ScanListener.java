/*
 * Receives each found device with its signal strength and raw advertisement bytes.
 */
package com.melrelix.beaconset.scan;

import android.bluetooth.BluetoothDevice;

public interface ScanListener {
    void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
}
