package cn.solbedor.mobile.bluetoothbeacon.manager;

import com.melrelix.beaconset.MinewBeacon;
import com.melrelix.beaconset.MinewBeaconManagerListener;

import java.util.List;

/**
 * MinewBeaconManagerListener with empty methods, so a subclass overrides only the callbacks it needs.
 */
public class MinewBeaconManagerListenerSimple implements MinewBeaconManagerListener {

    @Override
    public void onAppearBeacons(List<MinewBeacon> minewBeacons) {
    }

    @Override
    public void onDisappearBeacons(List<MinewBeacon> minewBeacons) {
    }

    @Override
    public void onRangeBeacons(List<MinewBeacon> minewBeacons) {
    }
}
