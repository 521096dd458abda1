package com.melrelix.beaconset.adRecord;

import java.util.List;

/**
 * The records of one advertisement, in the order they were sent.
 */
public class AdRecordStore {
    private final List<AdRecord> records;

    public AdRecordStore(List<AdRecord> records) {
        this.records = records;
    }

    public List<AdRecord> getRecords() {
        return records;
    }
}
