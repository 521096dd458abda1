/*
 * Holds the GATT, status and new connection state from a connection callback. BaseBleManager posts
 * it without touching the request queue.
 */
package com.melrelix.device.baseblelibaray.event;

import android.bluetooth.BluetoothGatt;

public class ConnectionStateChangedEvent {

    private final BluetoothGatt gatt;
    private final int status;
    private final int newState;

    public ConnectionStateChangedEvent(BluetoothGatt gatt, int status, int newState) {
        this.gatt = gatt;
        this.status = status;
        this.newState = newState;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getNewState() {
        return newState;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // The prefix printed here differs from the class name, so log searches must use this
        // string.
        return "GattConnectionStateChangedEvent{" +
                "mGatt=" + gatt +
                ", mStatus=" + status +
                ", mNewState=" + newState +
                '}';
    }
}
