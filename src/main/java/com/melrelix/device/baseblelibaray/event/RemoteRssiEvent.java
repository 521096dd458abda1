package com.melrelix.device.baseblelibaray.event;

import android.bluetooth.BluetoothGatt;

/**
 * Keeps only the constructor's third argument, which getRssi returns; the GATT and second argument
 * are not stored.
 */
public class RemoteRssiEvent {
    private final int rssi;

    public RemoteRssiEvent(BluetoothGatt bluetoothGatt, int status, int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }
}
