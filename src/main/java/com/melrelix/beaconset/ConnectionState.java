/*
 * States of one beacon connection, from connecting through to a failed connect.
 */
package com.melrelix.beaconset;

public enum ConnectionState {
    BeaconStatus_Connecting,
    BeaconStatus_Connected,
    BeaconStatus_Disconnect,
    BeaconStatus_ConnectFailed
}
