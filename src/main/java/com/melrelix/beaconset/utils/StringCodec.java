package com.melrelix.beaconset.utils;

import com.melrelix.beaconset.util.HexBytes;

import java.nio.charset.StandardCharsets;

/**
 * Hex text of the values written to the beacon's characteristics (HexBytes.hexToBytes turns it
 * into the bytes sent).
 */
public class StringCodec {

    /** Drops dashes, blanks and a leading "0x", upper-cases, and pads an odd length with a leading 0. */
    public static String normalizeHex(String hex) {
        String s = hex.replaceAll("[-\\s]", "").toUpperCase();
        if (s.startsWith("0X")) {
            s = s.substring(2);
        }
        return s.length() % 2 == 0 ? s : "0" + s;
    }

    /** A decimal major or minor as two bytes, most significant first: "10001" gives "2711". */
    public static String encodeMajorMinor(String value) {
        return String.format("%04X", Integer.parseInt(value.trim()) & 0xFFFF);
    }

    /**
     * A decimal number in the given count of bytes, least significant first, so a one-byte read
     * at offset 0 gives small values back: ("9", 2) gives "0900".
     */
    public static String encodeNumber(String value, int bytes) {
        long number = Long.parseLong(value.trim());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02X", (number >> (8 * i)) & 0xFF));
        }
        return sb.toString();
    }

    /** The text's UTF-8 bytes: "ab" gives "6162". */
    public static String encodeText(String text) {
        return HexBytes.toHexString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A decimal device id in at least four bytes, most significant first: "123456" gives "0001E240". */
    public static String encodeDeviceId(String deviceId) {
        return String.format("%08X", Long.parseLong(deviceId.trim()));
    }
}
