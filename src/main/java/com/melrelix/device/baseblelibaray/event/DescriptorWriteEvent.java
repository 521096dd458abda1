package com.melrelix.device.baseblelibaray.event;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Posted after a descriptor write. The constructor stores none of its arguments, so subscribers
 * get only the event type.
 */
public class DescriptorWriteEvent {

    public DescriptorWriteEvent(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }
}
