package com.melrelix.beaconset.adRecord;

/**
 * One length-type-data structure of an advertisement: the AD type (e.g. 0x09 complete local name,
 * 0xFF manufacturer data) and the bytes after it.
 */
public class AdRecord {
    private final byte type;
    private final byte[] data;

    public AdRecord(byte type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
