package com.melrelix.beaconset;

import java.util.List;

/**
 * Scan results of MinewBeaconManager: beacons new since the last tick, beacons not heard for 10 s,
 * and the beacons in range.
 */
public interface MinewBeaconManagerListener {
    void onAppearBeacons(List<MinewBeacon> minewBeacons);

    void onDisappearBeacons(List<MinewBeacon> minewBeacons);

    void onRangeBeacons(List<MinewBeacon> minewBeacons);
}
