// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): the reader on a serial port; card events reach the callback from the device.
package com.dk.uartnfc.DeviceManager;

import com.dk.uartnfc.Card.Card;

public class UartNfcDevice {
    public final SerialManager serialManager = new SerialManager();
    public int samvMode;
    private DeviceManagerCallback callback;

    public void setCallBack(DeviceManagerCallback callback) {
        this.callback = callback;
    }

    public Card getCard() {
        // No card lies on a reader that is not here.
        return null;
    }

    public void destroy() {
        serialManager.close();
    }
}
