/*
 * Runs the Minew SDK scanner in step with the React host lifecycle. startScan registers a
 * listener. On each resume it fetches the SDK manager for the current Activity, forwards every
 * ranged beacon list unchanged to the consumer, and starts service and scan. Pause stops scan and
 * service and clears the manager.
 */
package cn.solbedor.mobile.bluetoothbeacon.manager;

import cn.solbedor.mobile.bluetoothbeacon.utils.Consumer;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.melrelix.beaconset.MinewBeacon;
import com.melrelix.beaconset.MinewBeaconManager;

import java.util.List;

public class MinewManger implements IDeviceManager {

    /** Minew 信标管理类 */
    private MinewBeaconManager mMinewBeaconManager;

    private LifecycleEventListener lifecycleEventListener;

    @Override
    public void startScan(ReactApplicationContext reactContext, Consumer<List<MinewBeacon>> cb) {
        // A listener of an earlier call is stopped and removed first, so stopScan reaches the one
        // that is registered.
        stopScan(reactContext);
        lifecycleEventListener = new LifecycleEventListener() {

            @Override
            public void onHostResume() {
                // The manager and its listener are set up again on every resume.
                mMinewBeaconManager = MinewBeaconManager.getInstance(reactContext.getCurrentActivity());
                //set Listener to get the scan result.
                mMinewBeaconManager.setMinewBeaconManagerListener(new MinewBeaconManagerListenerSimple(){

                    @Override
                    public void onRangeBeacons(List<MinewBeacon> beacons) {
                        cb.accept(beacons);
                    }
                });
                try {
                    // Service starts before scan; any exception is printed and not passed to the
                    // caller or JS.
                    mMinewBeaconManager.startService();
                    // call startScan interface.
                    mMinewBeaconManager.startScan();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHostPause() {
                if (mMinewBeaconManager != null) {
                    // call stopScan if you don't scan anymore.
                    try {
                        // Scan stops before service, the reverse of the start order.
                        mMinewBeaconManager.stopScan();
                        mMinewBeaconManager.stopService();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Nulling makes a second pause, such as one from stopScan after a host pause,
                    // do nothing.
                    mMinewBeaconManager = null;
                }
            }

            @Override
            public void onHostDestroy() {
            }
        };
        reactContext.addLifecycleEventListener(lifecycleEventListener);
    }

    @Override
    public void stopScan(ReactApplicationContext reactContext) {
        if (lifecycleEventListener != null) {
            // Runs the pause handler directly, then unregisters so later resumes do not restart
            // the scan.
            lifecycleEventListener.onHostPause();
            reactContext.removeLifecycleEventListener(lifecycleEventListener);
        }
    }
}
