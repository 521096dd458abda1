/*
 * Keeps one process-wide set of queued settings, each value paired with a marker saying it was
 * set. getInstance creates the single instance lazily on its first call.
 */
package com.melrelix.beaconset.batch;

/**
 * The settings queued for a batch configuration, shared by every connection: each setter stores
 * the value and marks it changed, and MinewBeaconConnection.writeBatchSetting writes the marked
 * ones to each beacon it is called for.
 */
public class PendingSettings {

    /**
     * Created lazily in getInstance, under the class lock. The getters and setters are not
     * synchronized.
     */
    private static PendingSettings instance;

    /**
     * Unlike the others, uuid, major and minor use int markers (0 or 1) rather than booleans.
     * Every marker starts unset (0 or false), and each setter sets its own marker.
     */
    private int uuidFlag;
    private String uuid;
    private int majorFlag;
    private int major;
    private int minorFlag;
    private int minor;
    private boolean calibrationChanged;
    private int calibratedTxPower;
    private boolean intervalChanged;
    private int broadcastInterval;
    private boolean txPowerChanged;
    private int txPower;
    private boolean nameChanged;
    private String name;
    private boolean passwordChanged;
    private String password;

    public static synchronized PendingSettings getInstance() {
        // The null check runs under the class lock, so concurrent first calls still share one
        // instance.
        if (instance == null) {
            instance = new PendingSettings();
        }
        return instance;
    }

    public int getUuidFlag() {
        return uuidFlag;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        // This class only sets markers and never clears them, so a value once queued stays marked
        // for the life of the instance.
        uuidFlag = 1;
    }

    public int getMajorFlag() {
        return majorFlag;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
        majorFlag = 1;
    }

    public int getMinorFlag() {
        return minorFlag;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
        minorFlag = 1;
    }

    public boolean isCalibrationChanged() {
        return calibrationChanged;
    }

    public int getCalibratedTxPower() {
        return calibratedTxPower;
    }

    public void setCalibratedTxPower(int calibratedTxPower) {
        this.calibratedTxPower = calibratedTxPower;
        // A value equal to the default still counts as a change. For example,
        // setCalibratedTxPower(0) makes isCalibrationChanged true even though the stored number
        // stays 0.
        calibrationChanged = true;
    }

    public boolean isIntervalChanged() {
        return intervalChanged;
    }

    public int getBroadcastInterval() {
        return broadcastInterval;
    }

    public void setBroadcastInterval(int broadcastInterval) {
        this.broadcastInterval = broadcastInterval;
        intervalChanged = true;
    }

    public boolean isTxPowerChanged() {
        return txPowerChanged;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
        txPowerChanged = true;
    }

    public boolean isNameChanged() {
        return nameChanged;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        nameChanged = true;
    }

    public boolean isPasswordChanged() {
        return passwordChanged;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        passwordChanged = true;
    }
}
