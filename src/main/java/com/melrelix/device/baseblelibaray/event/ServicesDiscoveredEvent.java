package com.melrelix.device.baseblelibaray.event;

import android.bluetooth.BluetoothGatt;

/**
 * Posted when service discovery ends; the services are readable from the gatt only when status is
 * the GATT success code.
 */
public class ServicesDiscoveredEvent {

    private final BluetoothGatt gatt;
    private final int status;

    public ServicesDiscoveredEvent(BluetoothGatt gatt, int status) {
        this.gatt = gatt;
        this.status = status;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getStatus() {
        return status;
    }
}
