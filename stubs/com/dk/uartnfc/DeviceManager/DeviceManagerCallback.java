// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): the reader's events, each empty unless overridden.
package com.dk.uartnfc.DeviceManager;

import com.dk.uartnfc.DKCloudID.IDCardData;

public class DeviceManagerCallback {
    public void onReceiveRfnSearchCard(boolean isStatus, int cardType, byte[] bytCardSn, byte[] bytCarATS) {
    }

    public void onReceiveSamVIdStart(byte[] samVID) {
    }

    public void onReceiveSamVIdSchedule(int cmdLen) {
    }

    public void onReceiveSamVIdException(String e) {
    }

    public void onReceiveIDCardData(IDCardData idCardData) {
    }

    public void onReceiveCardLeave() {
    }
}
