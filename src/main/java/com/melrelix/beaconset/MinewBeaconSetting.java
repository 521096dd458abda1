/*
 * Holds one beacon's settings as a mutable record in three groups: public change flags, public
 * device-information strings, and private setting values behind accessors.
 */
package com.melrelix.beaconset;

/**
 * The settings of one connected beacon. ConnectService fills it while reading the device out; once
 * that read-out has ended (setConnected(true)), each setter also raises its field's change flag, so
 * MinewBeaconConnection.writeSetting writes exactly the fields the app changed.
 */
public class MinewBeaconSetting {
    /**
     * Change flags only ever go from false to true in this class, and nothing here clears them, so
     * a flag once raised stays raised unless a caller resets the public field.
     */
    public boolean uuidChange;
    public boolean majorChange;
    public boolean minorChange;
    public boolean calibratChange;
    public boolean txpowerChange;
    public boolean broadcasetintervalChange;
    public boolean deviceIdChange;
    public boolean nameChange;
    public boolean modeChange;
    public boolean passwordChange;

    /**
     * The device-information strings are public fields with no change flags, so assigning them
     * never marks anything for writing back.
     */
    public String manufacture;
    public String model;
    public String SN;
    public String hardware;
    public String firmware;
    public String software;
    public String systemId;
    public String certData;

    private String macAddress;
    private int battery;
    private String uuid;
    private int major;
    private int minor;
    private int calibratedTxPower;
    private int txPower;
    private int broadcastInterval;
    private String deviceId;
    private String name;
    private int mode;
    private String password;
    /**
     * Starts false. While it is false, setters store values without raising any flag.
     */
    private boolean connected;

    /**
     * Changes only how later setters behave. Values and flags already set are left as they are, so
     * setConnected(false) does not lower a raised flag.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Battery and MAC address have no change flag, so they are never marked as changed.
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        // OR-ing with connected keeps a raised flag raised. For example, setUuid with connected
        // true sets uuidChange; a later setConnected(false) followed by setUuid leaves it true.
        // Setting the same value again also raises the flag, because the old value is never
        // compared.
        uuidChange |= connected;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
        majorChange |= connected;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
        minorChange |= connected;
    }

    public int getCalibratedTxPower() {
        return calibratedTxPower;
    }

    public void setCalibratedTxPower(int calibratedTxPower) {
        this.calibratedTxPower = calibratedTxPower;
        calibratChange |= connected;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
        txpowerChange |= connected;
    }

    public int getBroadcastInterval() {
        return broadcastInterval;
    }

    public void setBroadcastInterval(int broadcastInterval) {
        this.broadcastInterval = broadcastInterval;
        broadcasetintervalChange |= connected;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        deviceIdChange |= connected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        nameChange |= connected;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        modeChange |= connected;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        passwordChange |= connected;
    }
}
