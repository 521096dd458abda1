package com.melrelix.beaconset.util;

import com.melrelix.beaconset.adRecord.AdRecord;
import com.melrelix.beaconset.adRecord.AdRecordParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hex text of bytes (upper case, two digits a byte) and back, and the advertisement fields that
 * MinewBeaconManager reads.
 */
public class HexBytes {

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexString(bytes);
    }

    /** "0A1b" gives {0x0A, 0x1B}; the text must have an even length. */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Reads the advertisement into hex text fields: "serviceUUIDs" (every 16-, 32- or 128-bit
     * service UUID, most significant byte first, so Eddystone is "FEAA", joined by commas),
     * "manufacturerData" (the 0xFF record whole, company id first: an iBeacon frame is 4C000215,
     * the UUID, major, minor and measured power, 50 digits), "serviceData" (the 0x16 record whole,
     * its UUID's two bytes as sent, e.g. "E1FF...") and "txPowerLevel" (the 0x0A byte). A field
     * whose record is absent is left out; of repeated records the last one counts.
     */
    public static JSONObject parseAdvertisement(byte[] scanRecord) {
        JSONObject object = new JSONObject();
        StringBuilder uuids = new StringBuilder();
        try {
            for (AdRecord record : AdRecordParser.parse(scanRecord)) {
                byte[] data = record.getData();
                int type = record.getType() & 0xFF;
                if (type >= 0x02 && type <= 0x07) {
                    int size = type <= 0x03 ? 2 : type <= 0x05 ? 4 : 16;
                    for (int i = 0; i + size <= data.length; i += size) {
                        byte[] uuid = new byte[size];
                        for (int j = 0; j < size; j++) {
                            uuid[j] = data[i + size - 1 - j];
                        }
                        uuids.append(uuids.length() > 0 ? "," : "").append(toHexString(uuid));
                    }
                } else if (type == 0xFF) {
                    object.put("manufacturerData", toHexString(data));
                } else if (type == 0x16) {
                    object.put("serviceData", toHexString(data));
                } else if (type == 0x0A) {
                    object.put("txPowerLevel", toHexString(data));
                }
            }
            if (uuids.length() > 0) {
                object.put("serviceUUIDs", uuids.toString());
            }
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, neither of which occurs here
        }
        return object;
    }
}
