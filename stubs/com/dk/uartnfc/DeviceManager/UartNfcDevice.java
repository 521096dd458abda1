// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): the reader on a serial port; with no device here no card event reaches the callback.
package com.dk.uartnfc.DeviceManager;

import com.dk.uartnfc.Card.Card;

public class UartNfcDevice {
    public final SerialManager serialManager = new SerialManager();
    public int samvMode;
    public void setCallBack(DeviceManagerCallback callback) {
    }

    public Card getCard() {
        // No card lies on a reader that is not here.
        return null;
    }

    public void destroy() {
        serialManager.close();
    }
}
