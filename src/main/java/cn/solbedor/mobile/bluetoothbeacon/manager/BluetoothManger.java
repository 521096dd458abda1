/*
 * Wraps the FastBle scanner in a lazily created singleton. startScan installs a device-name filter
 * and an untimed scan rule, then turns each device reported during the scan into a MinewBeacon and
 * hands it to the caller's consumer. stopScan cancels the running scan. The single instance is
 * created with double-checked locking on a private lock object.
 */
package cn.solbedor.mobile.bluetoothbeacon.manager;

import cn.solbedor.mobile.bluetoothbeacon.model.MinewBeacon;
import cn.solbedor.mobile.bluetoothbeacon.utils.Consumer;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

public class BluetoothManger {
    private static final Object s_lockObj = new Object();
    private static BluetoothManger inst;
    private BluetoothManger() {}
    public static BluetoothManger getInstance() {
        if (inst == null) {
            synchronized (s_lockObj){
                if (inst == null) {
                    inst = new BluetoothManger();
                }
            }
        }
        return inst;
    }

    public void startScan(Consumer<List<MinewBeacon>> cb) {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, "Dd", "yzw", "MBeacon")
                .setScanTimeOut(-1) // 持续扫描
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice result) {
                // Each scan callback builds a fresh one-element list, so the consumer sees one
                // device per call rather than an accumulated set. The battery level is always set
                // to 100 instead of being read from the device, and the add time is the scan
                // timestamp in nanoseconds.
                MinewBeacon beacon = new MinewBeacon();
                beacon.setMacAddress(result.getMac());
                beacon.setName(result.getName());
                beacon.setRssi(result.getRssi());
                beacon.setBattery(100);
                beacon.setAddTime(result.getTimestampNanos());
                List<MinewBeacon> list = new ArrayList<>();
                list.add(beacon);
                cb.accept(list);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });
    }
    public void stopScan() {
        BleManager.getInstance().cancelScan();
    }
}
