/*
 * Builds every GATT UUID constant at class load by putting a 16-bit short number into one of two
 * fixed templates. The ones the setting writes use are then aliased under shorter names.
 */
package com.melrelix.beaconset.util;

import java.util.UUID;

/**
 * GATT UUIDs of the beacon. Battery, device information and device name are the Bluetooth SIG's
 * standard ones; the beacon service and its characteristics are this project's own, all here. The
 * short names (SERVICE, UUID, ...) are the ones the setting writes use.
 */
public class CommandIds {

    private static UUID sig(int shortUuid) {
        // %04x pads the short number to four lower-case hex digits inside the Bluetooth base UUID;
        // for example, 0x180F gives 0000180f-0000-1000-8000-00805f9b34fb.
        return java.util.UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    private static UUID own(int shortUuid) {
        // The same insertion into the project's own base; for example, 0x0001 gives
        // 6a7b0001-3c2d-4e5f-8a9b-0c1d2e3f4a5b, with all other digits fixed.
        return java.util.UUID.fromString(String.format("6a7b%04x-3c2d-4e5f-8a9b-0c1d2e3f4a5b", shortUuid));
    }

    public static final UUID BATTERY_SERVICE_UUID = sig(0x180F);
    public static final UUID BATTERY_LEVEL_UUID = sig(0x2A19);

    public static final UUID DEVICE_INFO_SERVICE_UUID = sig(0x180A);
    public static final UUID SYSTEM_ID_UUID = sig(0x2A23);
    public static final UUID MODEL_UUID = sig(0x2A24);
    public static final UUID SERIAL_NUMBER_UUID = sig(0x2A25);
    public static final UUID FIRMWARE_VERSION_UUID = sig(0x2A26);
    public static final UUID HARDWARE_VERSION_UUID = sig(0x2A27);
    public static final UUID SOFTWARE_VERSION_UUID = sig(0x2A28);
    public static final UUID MANUFACTURER_UUID = sig(0x2A29);
    public static final UUID CERTIFICATION_UUID = sig(0x2A2A);

    public static final UUID DEVICE_NAME_UUID = sig(0x2A00);

    /**
     * The beacon service and its characteristics take the short numbers 0x0001 to 0x000C in turn,
     * so a new one needs an unused number, or two constants would name the same UUID.
     */
    public static final UUID BEACON_SERVICE_UUID = own(0x0001);
    public static final UUID PROXIMITY_UUID_UUID = own(0x0002);
    public static final UUID MAJOR_UUID = own(0x0003);
    public static final UUID MINOR_UUID = own(0x0004);
    public static final UUID MEASURED_POWER_UUID = own(0x0005);
    public static final UUID TX_POWER_UUID = own(0x0006);
    public static final UUID BROADCAST_INTERVAL_UUID = own(0x0007);
    public static final UUID DEVICE_ID_UUID = own(0x0008);
    public static final UUID PASSWORD_UUID = own(0x0009);
    public static final UUID WORK_MODE_UUID = own(0x000A);
    public static final UUID RESTART_CHARACTERISTIC_UUID = own(0x000B);
    /** The handshake ("AcCrEdItiSOK") is written to its own characteristic of the beacon service. */
    public static final UUID ACCREDIT_SERVICE_UUID = BEACON_SERVICE_UUID;
    public static final UUID ACCREDIT_CHARACTERISTIC_UUID = own(0x000C);

    public static final UUID SERVICE = BEACON_SERVICE_UUID;
    /**
     * In expressions, a field named UUID obscures the type, so UUID.fromString in this class would
     * refer to this field. That is why sig and own write java.util.UUID.fromString in full.
     */
    public static final UUID UUID = PROXIMITY_UUID_UUID;
    public static final UUID MAJOR = MAJOR_UUID;
    public static final UUID MINOR = MINOR_UUID;
    public static final UUID CALIBRATED_TX_POWER = MEASURED_POWER_UUID;
    public static final UUID TX_POWER = TX_POWER_UUID;
    public static final UUID BROADCAST_INTERVAL = BROADCAST_INTERVAL_UUID;
    public static final UUID DEVICE_ID = DEVICE_ID_UUID;
    /**
     * Unlike the other aliases, NAME is the standard device-name characteristic, not one from the
     * beacon service.
     */
    public static final UUID NAME = DEVICE_NAME_UUID;
    public static final UUID PASSWORD = PASSWORD_UUID;
    public static final UUID MODE = WORK_MODE_UUID;
    public static final UUID RESTART = RESTART_CHARACTERISTIC_UUID;
}
