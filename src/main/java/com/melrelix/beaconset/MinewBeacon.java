/*
 * Holds one scanned beacon's identity, signal and status fields as a plain data object, with Gson
 * turning the whole object into JSON and copying fields back from JSON. Setting the RSSI also
 * derives the distance through a fixed-curve estimate rounded to two decimals, so rssi and
 * distance stay paired unless setDistance is called afterwards.
 */
package com.melrelix.beaconset;

import com.google.gson.Gson;

/**
 * Minewbeacon
 */
public class MinewBeacon {
    private String uuid;
    private String major;
    private String minor;
    private String name;
    private String txpower;
    private String deviceId;
    private String macAddress;

    private int rssi;
    private int battery;
    /**
     * Derived from rssi by setRssi; -1 marks an RSSI of 0, where no estimate is made.
     */
    private float distance;

    private boolean inRange;
    private boolean connectable;

    private String serviceData;//广播数据
    private int configState;//是否正在配置

    private boolean select;

    private long addTime;

    /**
     * 计算距离
     */
    private double calculateAccuracy(int rssi) {
        if (rssi == 0) {
            return -1.0; // if we cannot determine accuracy, return -1.
        }
        // RSSI is scaled against a reference of -55, so weaker signals give ratios above 1, and
        // exactly -55 gives 1 and takes the second branch.
        double ratio = rssi * 1.0 / -55.0;
        // A stronger-than-reference signal uses the tenth power: -40 gives a ratio of about 0.727,
        // and 0.727^10 ≈ 0.041 rounds to 0.04.
        if (ratio < 1.0) {
            return roundToTwoDecimals(Math.pow(ratio, 10));
        } else {
            // At or beyond the reference a power curve with an offset applies: -55 gives 0.89976 +
            // 0.111 = 1.01076 → 1.01, and -70 gives a ratio of about 1.273, so 0.89976 × 6.42 +
            // 0.111 ≈ 5.886 → 5.89.
            double accuracy = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
            return roundToTwoDecimals(accuracy);
        }

    }

    /**
     * 保留两位小数
     */
    private double roundToTwoDecimals(double value) {

        // Math.round on the value times 100, divided by 100.0, does the rounding, e.g. 5.8864 →
        // 588.64 → 589 → 5.89; the string steps below only append a point or zeros, which leave
        // the parsed number unchanged.
        String rounded = ((Math.round(value * 100)) / 100.0) + "";

        int idx = rounded.indexOf('.');
        if (idx < 0) {
            idx = rounded.length();
            rounded += ".";
        }

        while (rounded.length() <= idx + 2) {
            rounded += "0";
        }

        return Double.parseDouble(rounded);
    }

    public String exportJSON() {
        // Gson serializes every non-transient field, including select, addTime, serviceData and
        // configState, not only the fields importJSON reads back.
        return new Gson().toJson(this);
    }

    public long getAddTime() {
        return addTime;
    }

    public int getBattery() {
        return battery;
    }

    public int getConfigState() {
        return configState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public float getDistance() {
        return distance;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMajor() {
        // A null major or minor reads as "0", and that is also what importJSON stores when the
        // JSON lacks them.
        if (major == null) {
            return "0";
        }
        return major;
    }

    public String getMinor() {
        if (minor == null) {
            return "0";
        }
        return minor;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public String getServiceData() {
        return serviceData;
    }

    public String getTxpower() {
        return txpower;
    }

    public String getUuid() {
        return uuid;
    }

    public void importJSON(String json) {
        Gson gson = new Gson();
        // Parses into a temporary instance and copies selected fields across, while serviceData,
        // configState, select and addTime keep their current values. Copying goes through the
        // getters, so a missing major or minor becomes "0", and distance is taken as stored rather
        // than recomputed from rssi.
        MinewBeacon beacon = gson.fromJson(json, MinewBeacon.class);
        uuid = beacon.getUuid();
        major = beacon.getMajor();
        minor = beacon.getMinor();
        name = beacon.getName();
        txpower = beacon.getTxpower();
        deviceId = beacon.getDeviceId();
        rssi = beacon.getRssi();
        distance = beacon.getDistance();
        battery = beacon.getBattery();
        inRange = beacon.isInRange();
        connectable = beacon.isConnectable();
        macAddress = beacon.getMacAddress();
    }

    public boolean isConnectable() {
        return connectable;
    }

    public boolean isInRange() {
        return inRange;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setConfigState(int configState) {
        this.configState = configState;
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(int rssi) {
        // Distance is recomputed on every RSSI update and overwrites any value set earlier with
        // setDistance; an RSSI of 0 gives -1.
        this.rssi = rssi;
        setDistance((float) calculateAccuracy(rssi));
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public void setTxpower(String txpower) {
        this.txpower = txpower;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
