/*
 * Combines both beacon scanners behind one process-wide instance: start and stop are forwarded to
 * each in the same order, and both report into the same consumer.
 */
package cn.solbedor.mobile.bluetoothbeacon.manager;

import cn.solbedor.mobile.bluetoothbeacon.utils.Consumer;

import com.facebook.react.bridge.ReactApplicationContext;
import com.melrelix.beaconset.MinewBeacon;

import java.util.List;

/**
 * 蓝牙扫描相关功能
 */
public class BeaconManger implements IDeviceManager {

    /** 单例实现 */
    private BeaconManger() {
        //禁止外部调用构造方法
    }
    private static BeaconManger inst;
    private static final Object s_lockObj = new Object();
    /**
     * Lazy creation with a second check inside the lock, so concurrent first calls build one
     * instance; its two managers, including the DD scanner lookup, are created then.
     */
    public static BeaconManger getInstance() {
        if (inst == null) {
            synchronized (s_lockObj) {
                if (inst == null) {
                    inst = new BeaconManger();
                }
            }
        }
        return inst;
    }

    /** Minew SDK 相关逻辑 */
    private final IDeviceManager mMinewManager = new MinewManger();
    /** DDScan 设备相关逻辑 */
    private final IDeviceManager mDDScanManager = new DDScanManager();

    /** 开启扫描 */
    @Override
    public void startScan(ReactApplicationContext reactContext, Consumer<List<MinewBeacon>> consumer) {
        // Both get the same consumer, so its lists may come from either source.
        mMinewManager.startScan(reactContext, consumer);
        mDDScanManager.startScan(reactContext, consumer);
    }
    /** 停止扫描 */
    @Override
    public void stopScan(ReactApplicationContext reactContext) {
        mMinewManager.stopScan(reactContext);
        mDDScanManager.stopScan(reactContext);
    }
}
