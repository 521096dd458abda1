/*
 * Contract shared by the beacon scanners: startScan arranges for found beacons to reach the
 * consumer in batches, and stopScan ends that for the same context.
 */
package cn.solbedor.mobile.bluetoothbeacon.manager;

import cn.solbedor.mobile.bluetoothbeacon.utils.Consumer;

import com.facebook.react.bridge.ReactApplicationContext;
import com.melrelix.beaconset.MinewBeacon;

import java.util.List;

public interface IDeviceManager {

    /**
     * 开启扫描
     */
    void startScan(ReactApplicationContext reactContext, Consumer<List<MinewBeacon>> cb);

    /** 停止扫描 */
    void stopScan(ReactApplicationContext reactContext);
}
