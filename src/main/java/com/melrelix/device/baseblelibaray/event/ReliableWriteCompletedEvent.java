package com.melrelix.device.baseblelibaray.event;

import android.bluetooth.BluetoothGatt;

/**
 * Posted when a reliable write completes; it stores none of its arguments.
 */
public class ReliableWriteCompletedEvent {

    public ReliableWriteCompletedEvent(BluetoothGatt gatt, int status) {
    }
}
