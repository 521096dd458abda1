/*
 * Callbacks a connection's owner receives for state changes and settings-write results.
 */
package com.melrelix.beaconset;

public interface MinewBeaconConnectionListener {
    void onChangeState(MinewBeaconConnection minewBeaconConnection, ConnectionState state);
    void onWriteSettings(MinewBeaconConnection minewBeaconConnection,boolean isSuccess,boolean isRestart);
}
