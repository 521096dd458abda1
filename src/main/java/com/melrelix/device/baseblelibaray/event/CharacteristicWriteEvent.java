package com.melrelix.device.baseblelibaray.event;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Holds the GATT, characteristic and status of a characteristic write. BaseBleManager posts it on
 * the default EventBus and then starts the next queued request.
 */
public class CharacteristicWriteEvent {

    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic characteristic;
    /**
     * The raw callback status, passed through unchanged. The manager advances its queue for failed
     * writes too, so any retry is up to subscribers.
     */
    private final int status;

    public CharacteristicWriteEvent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.status = status;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CharacteristicWriteEvent{" +
                "mGatt=" + gatt +
                ", mCharacteristic=" + characteristic +
                ", mStatus=" + status +
                '}';
    }
}
