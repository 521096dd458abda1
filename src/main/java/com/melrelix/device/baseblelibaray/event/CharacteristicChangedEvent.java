/*
 * Holds the GATT and characteristic from a characteristic-changed callback. BaseBleManager posts
 * it on the default EventBus, and subscribers read it through the getters. Unlike read and write
 * callbacks, this one does not move the request queue on.
 */
package com.melrelix.device.baseblelibaray.event;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class CharacteristicChangedEvent {

    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic characteristic;

    public CharacteristicChangedEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        this.gatt = gatt;
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    @Override
    public String toString() {
        // Labels the fields mGatt and mCharacteristic in the output; code that parses logs should
        // match these labels, not the field names.
        return "CharacteristicChangedEvent{" +
                "mGatt=" + gatt +
                ", mCharacteristic=" + characteristic +
                '}';
    }
}
