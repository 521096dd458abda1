/*
 * Receives one list of beacons per delivery of scan results.
 */
package com.melrelix.beaconset.callback;

import com.melrelix.beaconset.MinewBeacon;

import java.util.List;

public interface ScanResultCallback {
    void onScanResults(List<MinewBeacon> minewBeacons);
}
