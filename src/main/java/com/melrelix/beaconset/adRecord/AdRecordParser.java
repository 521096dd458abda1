package com.melrelix.beaconset.adRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdRecordParser {

    /**
     * Splits the advertisement into its records. Each starts with a length byte that counts the
     * type byte and the data. A zero length ends the significant part (the rest is padding), and a
     * record running past the end is dropped.
     */
    public static List<AdRecord> parse(byte[] scanRecord) {
        List<AdRecord> records = new ArrayList<>();
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index++] & 0xFF;
            if (length == 0 || index + length > scanRecord.length) {
                break;
            }
            records.add(new AdRecord(scanRecord[index], Arrays.copyOfRange(scanRecord, index + 1, index + length)));
            index += length;
        }
        return records;
    }
}
