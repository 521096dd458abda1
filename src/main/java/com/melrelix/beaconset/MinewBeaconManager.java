/*
 * Collects BLE advertisements from a platform-specific scanner, keeps the ones whose payload
 * passes a set of hex-prefix checks as MinewBeacon objects, and reports them to listeners on
 * timers. Each found device goes through mScanResultListener into addDevice, which parses the
 * advertisement into a JSONObject and either builds a new beacon or refreshes a known one. New and
 * known beacons live in a static map keyed by MAC address plus a static list in discovery order,
 * so every instance and caller shares them. Handler runnables re-post themselves to report
 * appearances every 3 s, and disappearances, in-range beacons and the optional full list every 1
 * s. getInstance must run first because it stores the Context that scanning, Bluetooth state and
 * service binding all use.
 */
package com.melrelix.beaconset;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.melrelix.beaconset.adRecord.AdRecord;
import com.melrelix.beaconset.adRecord.AdRecordParser;
import com.melrelix.beaconset.adRecord.AdRecordStore;
import com.melrelix.beaconset.callback.ScanResultCallback;
import com.melrelix.beaconset.scan.BleScanner;
import com.melrelix.beaconset.scan.LegacyBleScanner;
import com.melrelix.beaconset.scan.ScanListener;
import com.melrelix.beaconset.util.HexBytes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MinewBeaconManager {

    /**
     * Set only on the first getInstance call; later contexts passed to getInstance are ignored.
     */
    private static Context mContext = null;
    private static MinewBeaconManager single = null;
    /**
     * Holds the same MinewBeacon objects as scannedBeaconsMap, in discovery order; the map gives
     * the address lookup that skips rebuilding a known device, and both are cleared together by
     * clearData and startScan.
     */
    public static List<MinewBeacon> scannedBeacons = new ArrayList<>();
    private static HashMap<String, MinewBeacon> scannedBeaconsMap = new HashMap<>();
    public static List<MinewBeacon> inRangeBeacons = new ArrayList<>();
    /**
     * 上次回调之后新发现的设备
     */
    private ArrayList<MinewBeacon> mNewMinewBeaconList = new ArrayList<MinewBeacon>();
    private MinewBeaconManagerListener mMinewBeaconManagerListener;
    private ConnectService mService;
    public ScanCallback mScanCallback;

    /**
     * Handlers created without a Looper argument use the Looper of the thread that builds the
     * manager, so every runnable below runs on that thread.
     */
    private Handler mHandler = new Handler();
    private ScanResultCallback scanResultCallback;

    /**
     * Hands the live scannedBeacons list, not a copy, to the callback once per second; it keeps
     * re-posting even while the callback is null, until stopScan removes it.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanResultCallback != null) {
                scanResultCallback.onScanResults(scannedBeacons);
                Log.e("ls", "扫描到数据 " + scannedBeacons.size());
            }
            mHandler.postDelayed(scanRunnable, 1000);
        }

    };

    /**
     * Connection to ConnectService
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mService stays null until this asynchronous callback runs, so getConnectService
            // returns null right after startService.
            ConnectService.ConnectBinder binder = (ConnectService.ConnectBinder) service;
            mService = binder.getConnectService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

    /**
     * Handles one advertisement, in one of two ways: an unknown address is parsed and only kept if
     * it passes the prefix checks, while a known address is always refreshed. Hex substrings are
     * parsed with radix 16, and a non-hex character there throws NumberFormatException out of this
     * method.
     */
    private void addDevice(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
        final String address = device.getAddress();
        if (!scannedBeaconsMap.containsKey(address)) {
            JSONObject object = HexBytes.parseAdvertisement(scanRecord);
            // optString gives an empty string rather than null for a missing key, so the empty
            // checks below are what separate the cases.
            String uuids = object.optString("serviceUUIDs");
            //过滤eddystone
            if (uuids != null && (uuids.contains("FEAA") || uuids.contains("feaa"))) {
                //Eddystone
                return;
            } else {
                //不是eddystone
                String mfgData = object.optString("manufacturerData");
                String serviceData = object.optString("serviceData");
                //mfgData开头为新设备的标记
                if (mfgData == null || mfgData.equals("")) {
                    //老设备
                    if (serviceData == null || "".equals(serviceData)) {
                        //serviceData为空
                    } else    //serviceData不为空
                    if (serviceData.startsWith("E1FF") || serviceData.startsWith("e1ff") || serviceData.startsWith("F0FF") || serviceData.startsWith("f0ff")) {
                        //老设备 mfgData为空 serviceData为E1FF/F0FF开头
                        if ((serviceData.startsWith("E1FF") || serviceData.startsWith("e1ff")) && serviceData.length() >= 8) {
                            // For E1FF data, chars 4..6 must read A1 in either case and chars 6..8
                            // must parse to frame 0 or 1; for example E1FFA100... and E1FFA101...
                            // are kept, E1FFA102... is dropped.
                            String deviceType = serviceData.substring(4, 6);
                            if (deviceType.equals("A1") || deviceType.equals("a1")) {
                                String frameType = serviceData.substring(6, 8);
                                if (Integer.parseInt(frameType, 16) == 0 || Integer.parseInt(frameType, 16) == 1) {
                                    Log.e("lsss", "manufacturer 为空，serviceData 不为空 setMinewBeaconData() 方法1");
                                    setMinewBeaconData(device, rssi, address, object, scanRecord);
                                }
                            }
                        }
                        // Data starting with F0FF is kept with no further check; the two prefixes
                        // exclude each other, so only one setMinewBeaconData call can run per
                        // advertisement.
                        if (serviceData.startsWith("F0FF") || serviceData.startsWith("f0ff")) {
                            Log.e("lsss", "manufacturer 为空，serviceData 不为空 setMinewBeaconData() 方法2");
                            setMinewBeaconData(device, rssi, address, object, scanRecord);
                        }

                    }
                } else
                if (mfgData.length() == 50) {

                    // Manufacturer data must be exactly 50 hex chars: chars 8..40 are a 32-digit
                    // UUID, 40..44 the major and 44..48 the minor; chars 0..8 and 48..50 are not
                    // read.
                    String uuid = mfgData.substring(8, 40).replace("-", "");
                    // Any other UUID returns before anything is stored, so the address stays
                    // unknown and is checked again on its next advertisement.
                    if (!uuid.equalsIgnoreCase("9a2013127bec4011806688b7ca122314")) return;

                    MinewBeacon minewBeacon = new MinewBeacon();

                    minewBeacon.setRssi(rssi);

                    AdRecordStore adRecordStore = new AdRecordStore(AdRecordParser.parse(scanRecord));
                    setDeviceName(minewBeacon, adRecordStore);
                    minewBeacon.setAddTime(System.currentTimeMillis());
                    minewBeacon.setMacAddress(device.getAddress());
                    minewBeacon.setInRange(true);
                    // formatUUID turns the 32 upper-case digits into the 8-4-4-4-12 dashed form.
                    minewBeacon.setUuid(formatUUID(mfgData.substring(8, 40).toUpperCase()));
                    // Four hex digits give 0..65535; for example 0001 gives major 1 and 00FF gives
                    // minor 255.
                    minewBeacon.setMajor("" + Integer.parseInt(mfgData.substring(40, 44), 16));
                    minewBeacon.setMinor("" + Integer.parseInt(mfgData.substring(44, 48), 16));

                    if (serviceData == null || "".equals(serviceData)) {
                        //新设备 mfgData不为空 serviceData为空

                    } else {
                        //新设备 mfgData不为空 serviceData不为空

                        minewBeacon.setServiceData(serviceData);
                        // Battery comes from chars 4..6 of the service data, before the prefix
                        // check, so it is set for any non-empty service data.
                        minewBeacon.setBattery(getBattery(serviceData));
                        Log.e("lsss", "1111 manufacturer 不为空，serviceData 不为空 新设备进入");
                        minewBeacon.setConnectable(true);

                        // For A5FD or 81AB data, major and minor from the service data overwrite
                        // the values taken from the manufacturer data.
                        if (serviceData.startsWith("A5FD") || serviceData.startsWith("81AB")) {
                            if (serviceData.length() >= 18) {
                                // Chars 14 onward are the device ID; the length check of 18 leaves
                                // it at least 4 chars long.
                                String deviceID = serviceData.substring(14);
                                String major = serviceData.substring(6, 10);
                                minewBeacon.setMajor("" + Integer.parseInt(major, 16));

                                String minor = serviceData.substring(10, 14);
                                minewBeacon.setMinor("" + Integer.parseInt(minor, 16));

                                // Only IDs starting with 0000 are converted: 00000000002A drops
                                // its first four chars to 0000002A, which becomes 42. An ID of
                                // exactly 0000 leaves an empty string, parseLong throws, and
                                // deviceId stays unset.
                                if (deviceID.startsWith("0000")) {
                                    String newDeviceID = deviceID.substring(4);
                                    try {
                                        newDeviceID = "" + Long.parseLong(newDeviceID, 16);
                                        minewBeacon.setDeviceId(newDeviceID);
                                    } catch (NumberFormatException e) {
                                    }

                                }
                            }
                        }

                    }
                    // Any failure, a missing txPowerLevel key or non-hex text, leaves txPower at 0
                    // rather than skipping the beacon.
                    int txPower = 0;
                    try {
                        txPower = Integer.parseInt(object.getString("txPowerLevel"), 16);
                    } catch (Exception e) {
                    }
                    minewBeacon.setTxpower(txPower + "");
                    // A beacon goes into both shared collections and the pending appear list in
                    // the same step, so the next appearRunnable tick reports it.
                    scannedBeaconsMap.put(address, minewBeacon);
                    scannedBeacons.add(minewBeacon);

                    mNewMinewBeaconList.add(minewBeacon);
                }
            }
        } else {
            //已经有数据
            MinewBeacon minewBeacon = scannedBeaconsMap.get(address);
            // Refreshing the time and in-range flag here is what keeps disappearRunnable from
            // reporting this beacon, and brings it back after it was marked out of range.
            minewBeacon.setInRange(true);
            minewBeacon.setRssi(rssi);
            minewBeacon.setAddTime(System.currentTimeMillis());

            AdRecordStore adRecordStore = new AdRecordStore(AdRecordParser.parse(scanRecord));
            // A later advertisement without a name record leaves the earlier name in place.
            setDeviceName(minewBeacon, adRecordStore);

            JSONObject object = HexBytes.parseAdvertisement(scanRecord);
            String serviceData = object.optString("serviceData");
            String mfgData = object.optString("manufacturerData");

            // Both branches do the same thing: with empty service data the method returns after
            // the RSSI, time and name update, leaving the stored service data and battery as they
            // were.
            if (mfgData == null || mfgData.equals("")) {
                if (serviceData == null || "".equals(serviceData)) {
                    return;
                }
                minewBeacon.setServiceData(serviceData);
                Log.e("lsss", "旧设备 4444 有 manufacturer 为空，serviceData 不为空");

            } else {
                if (serviceData == null || "".equals(serviceData)) {
                    return;
                }
                minewBeacon.setServiceData(serviceData);
                Log.e("lsss", "旧设备 2222 manufacturer 不为空，serviceData 不为空");

            }

            minewBeacon.setConnectable(true);
            minewBeacon.setBattery(getBattery(serviceData));
        }
    }

    /**
     * Does not touch mNewMinewBeaconList or inRangeBeacons, which are rebuilt on their next timer
     * tick.
     */
    public static void clearData() {
        scannedBeacons.clear();
        scannedBeaconsMap.clear();
    }

    /**
     * Input shorter than 32 chars is returned as is; for example 0123456789ABCDEF0123456789ABCDEF
     * becomes 01234567-89AB-CDEF-0123-456789ABCDEF, and anything past char 32 is dropped.
     */
    private String formatUUID(String uuid) {
        String newUUID;
        if (uuid.length() < 32) {
            return uuid;
        }
        newUUID = uuid.substring(0, 8) + "-";
        newUUID += uuid.substring(8, 12) + "-";
        newUUID += uuid.substring(12, 16) + "-";
        newUUID += uuid.substring(16, 20) + "-";
        newUUID += uuid.substring(20, 32);
        return newUUID;
    }

    /**
     * Reads chars 4..6 as one hex byte: service data A5FD64... gives 0x64, which is 100; data
     * shorter than 6 chars gives 0.
     */
    private int getBattery(String serviceData) {
        int battery = 0;
        if (serviceData.length() >= 6) {
            battery = Integer.parseInt(serviceData.substring(4, 6), 16);
        }
        return battery;
    }

    /**
     * The null check outside the lock skips locking once the instance exists; the second check
     * inside stops two racing threads from each creating one.
     */
    public static MinewBeaconManager getInstance(Context context) {
        if (single == null) {
            synchronized (MinewBeaconManager.class) {
                if (single == null) {
                    single = new MinewBeaconManager();
                    mContext = context;
                }
            }
        }
        return single;
    }

    /**
     * Returns -1 as text for data starting E1FFA101, 0 for data shorter than 10 chars, and
     * otherwise chars 6..10 read as hex.
     */
    private String getMajor(String serviceData) {
        String ret = "0";
        if (serviceData.startsWith("E1FFA101")) {
            ret = "-1";
        } else if (serviceData.length() >= 10) {
            ret = "" + Integer.parseInt(serviceData.substring(6, 10), 16);
        }
        return ret;
    }

    /**
     * Same rule as getMajor with chars 10..14 and a minimum length of 14.
     */
    private String getMinor(String serviceData) {
        String ret = "0";
        if (serviceData.startsWith("E1FFA101")) {
            ret = "-1";
        } else if (serviceData.length() >= 14) {
            ret = "" + Integer.parseInt(serviceData.substring(10, 14), 16);
        }
        return ret;
    }


    /**
     * Uses only the first record of type 0x09: its bytes are turned back into hex and then into
     * chars. If that gives an empty string the name becomes N/A, and with no such record the name
     * is not touched.
     */
    private void setDeviceName(MinewBeacon minewBeacon, AdRecordStore adRecordStore) {
        for (AdRecord adRecord : adRecordStore.getRecords()) {
            if (adRecord.getType() != (byte) 0x09) {
                continue;
            } else {
                final String deviceName = convertHexToString(HexBytes.toHexString(adRecord.getData()));
                if (TextUtils.isEmpty(deviceName)) {
                    minewBeacon.setName("N/A");
                } else {
                    minewBeacon.setName(deviceName);
                }
                break;
            }
        }
    }

    /**
     * Builds and stores a beacon for advertisements with no manufacturer data; major, minor and
     * device ID are set only when the service data starts with A5FD or 81AB.
     */
    private void setMinewBeaconData(BluetoothDevice device, int rssi, String address, JSONObject object, byte[] scanRecord) {
        MinewBeacon minewBeacon = new MinewBeacon();

        minewBeacon.setRssi(rssi);

        AdRecordStore adRecordStore = new AdRecordStore(AdRecordParser.parse(scanRecord));
        setDeviceName(minewBeacon, adRecordStore);

        minewBeacon.setAddTime(System.currentTimeMillis());
        minewBeacon.setMacAddress(device.getAddress());
        minewBeacon.setInRange(true);
        minewBeacon.setConnectable(true);

        String serviceData = null;

        try {
            // getString throws for a missing key; the catch leaves serviceData null, which the
            // next check treats like an empty string.
            serviceData = object.getString("serviceData");
        } catch (JSONException e) {
        }
        if (serviceData == null || "".equals(serviceData)) {

        } else {
            //老设备 mfgData为空 serviceData不为空

            minewBeacon.setServiceData(serviceData);
            minewBeacon.setBattery(getBattery(serviceData));

            if (serviceData.startsWith("A5FD") || serviceData.startsWith("81AB")) {
                if (serviceData.length() >= 18) {
                    String deviceID = serviceData.substring(14);
                    String major = serviceData.substring(6, 10);
                    minewBeacon.setMajor("" + Integer.parseInt(major, 16));

                    String minor = serviceData.substring(10, 14);
                    minewBeacon.setMinor("" + Integer.parseInt(minor, 16));

                    if (deviceID.startsWith("0000")) {
                        String newDeviceID = deviceID.substring(4);
                        try {
                            newDeviceID = "" + Long.parseLong(newDeviceID, 16);
                            minewBeacon.setDeviceId(newDeviceID);
                        } catch (NumberFormatException e) {
                        }

                    }

                }
            }

        }
        int txPower = 0;
        try {
            txPower = Integer.parseInt(object.getString("txPowerLevel"), 16);
        } catch (Exception e) {
        }
        minewBeacon.setTxpower(txPower + "");
        // Same storage order as the manufacturer-data path in addDevice, so both kinds of beacon
        // reach the same reports.
        scannedBeaconsMap.put(address, minewBeacon);
        scannedBeacons.add(minewBeacon);

        mNewMinewBeaconList.add(minewBeacon);
    }

    /**
     * get bluetooth state
     */
    public BluetoothState checkBluetoothState() {
        //设备不支持BLE
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // A device without the BLE feature is reported before the adapter is asked whether it
            // is enabled.
            return BluetoothState.BluetoothStateNotSupported;
        }
        if (mContext != null) {
            boolean enable = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isEnabled();
            if (enable)
                return BluetoothState.BluetoothStatePowerOn;
            else
                return BluetoothState.BluetoothStatePowerOff;
        }
        return BluetoothState.BluetoothStatePowerOff;
    }


    /**
     * Each pair of hex digits becomes one char with that code from 0 to 255, so 414243 gives ABC;
     * an odd last digit is ignored because the loop stops one short of the end.
     */
    public String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < hex.length() - 1; i += 2) {
            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);
        }
        return sb.toString();
    }

    public ConnectService getConnectService() {
        // Null before the binding connects and after stopService.
        return mService;
    }

    public MinewBeaconManagerListener getMinewBeaconManagerListener() {
        return mMinewBeaconManagerListener;
    }

    public void setMinewBeaconManagerListener(MinewBeaconManagerListener listener) {
        mMinewBeaconManagerListener = listener;
    }

    public void startScan() {
        // Every start begins with empty collections, so beacons seen in an earlier scan are
        // reported as new again.
        scannedBeacons.clear();
        scannedBeaconsMap.clear();
        // Devices below API level 21 use the legacy scanner; both scanners feed the same listener,
        // so addDevice does not depend on the platform.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LegacyBleScanner legacyBleScanner = LegacyBleScanner.getInstance(mContext);
            legacyBleScanner.startScan();
            legacyBleScanner.addScanListener(mScanResultListener);
        } else {
            BleScanner bleScanner = BleScanner.getInstance(mContext);
            bleScanner.startScan();
            bleScanner.addScanListener(mScanResultListener);
        }
        // Chains of an earlier startScan are ended first, so each task runs once per interval.
        appearHandler.removeCallbacks(appearRunnable);
        disappearHandler.removeCallbacks(disappearRunnable);
        rangeHandler.removeCallbacks(rangeRunnable);
        appearHandler.post(appearRunnable);
        disappearHandler.post(disappearRunnable);
        rangeHandler.post(rangeRunnable);
    }

    /**
     * The callback is stored and its one-second chain restarted before the scan begins; removing
     * first stops a second call from running two chains.
     */
    public void startScan(ScanResultCallback scanCallback) {
        scanResultCallback = scanCallback;
        mHandler.removeCallbacks(scanRunnable);
        mHandler.post(scanRunnable);
        startScan();
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE, which creates the service if
     * needed; mService is filled in later by mServiceConnection.
     */
    public void startService() {
        Intent it = new Intent(mContext, ConnectService.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.getApplicationContext().bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Stops the scanner and all four timer chains but keeps the collected beacons, so the public
     * lists still hold the last results.
     */
    public void stopScan() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LegacyBleScanner.getInstance(mContext).stopScan();
        } else {
            BleScanner.getInstance(mContext).stopScan();
        }
        appearHandler.removeCallbacks(appearRunnable);
        disappearHandler.removeCallbacks(disappearRunnable);
        rangeHandler.removeCallbacks(rangeRunnable);
        mHandler.removeCallbacks(scanRunnable);
    }

    /**
     * Unbinds only after a connection has been made, and clears mService so a second call does
     * not unbind again.
     */
    public void stopService() {
        if (mService != null) {
            mContext.getApplicationContext().unbindService(mServiceConnection);
            mService = null;
        }
    }

    /**
     * The bridge from both scanner types into addDevice.
     */
    private ScanListener mScanResultListener = new ScanListener() {
        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
            addDevice(device, rssi, scanRecord);
        }
    };

    Handler appearHandler = new Handler();
    /**
     * Every 3 s passes the pending list itself and then clears it, so a listener must copy
     * anything it keeps after onAppearBeacons returns. The list is cleared even with no listener
     * set, so beacons found during that time are never reported as appearing.
     */
    Runnable appearRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMinewBeaconManagerListener != null) {
                if (mNewMinewBeaconList.size() > 0) {
                    mMinewBeaconManagerListener.onAppearBeacons(mNewMinewBeaconList);
                }
            }
            mNewMinewBeaconList.clear();
            appearHandler.postDelayed(appearRunnable, 3000);
        }
    };

    Handler disappearHandler = new Handler();
    /**
     * Every 1 s marks each beacon not refreshed for over 10 s as out of range. Beacons are not
     * removed, so a beacon last seen at 0 s is reported again each second from about 10 s until it
     * is seen again.
     */
    Runnable disappearRunnable = new Runnable() {
        @Override
        public void run() {
            // With no listener set, nothing is marked out of range, so rangeRunnable would keep
            // counting stale beacons once a listener is set.
            if (mMinewBeaconManagerListener != null) {
                long current = System.currentTimeMillis();
                List<MinewBeacon> disappearedBeacons = new ArrayList<>();
                for (MinewBeacon minewBeacon : scannedBeacons) {
                    if (current - minewBeacon.getAddTime() > 10 * 1000) {
                        disappearedBeacons.add(minewBeacon);
                        minewBeacon.setInRange(false);
                    }
                }
                if (disappearedBeacons.size() > 0)
                    mMinewBeaconManagerListener.onDisappearBeacons(disappearedBeacons);
            }
            disappearHandler.postDelayed(disappearRunnable, 1000);
        }
    };

    Handler rangeHandler = new Handler();
    /**
     * Every 1 s rebuilds the in-range list from the flags set by addDevice and disappearRunnable,
     * then replaces the public inRangeBeacons reference rather than changing the old list.
     */
    Runnable rangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMinewBeaconManagerListener != null) {
                List<MinewBeacon> rangeBeacons = new ArrayList<>();
                for (MinewBeacon minewBeacon : scannedBeacons) {
                    if (minewBeacon.isInRange()) {
                        rangeBeacons.add(minewBeacon);
                    }
                }
                // Only updated while a listener is set, so inRangeBeacons can stay stale or empty
                // without one.
                inRangeBeacons = rangeBeacons;
                if (rangeBeacons.size() > 0)
                    mMinewBeaconManagerListener.onRangeBeacons(rangeBeacons);
            }
            rangeHandler.postDelayed(rangeRunnable, 1000);
        }
    };
}
