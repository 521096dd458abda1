/*
 * The phone's Bluetooth: not supported, powered off or powered on.
 */
package com.melrelix.beaconset;

public enum BluetoothState {
    BluetoothStateNotSupported,
    BluetoothStatePowerOff,
    BluetoothStatePowerOn
}
