// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): the serial port; open answers whether the port can be opened on this machine.
package com.dk.uartnfc.DeviceManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SerialManager {
    private RandomAccessFile port;

    public boolean isOpen() {
        return port != null;
    }

    public boolean open(String portName, String baudRate) {
        close();
        try {
            // An absent device file is not created: RandomAccessFile would make it.
            if (new File(portName).exists()) {
                port = new RandomAccessFile(portName, "rw");
            }
        } catch (IOException e) {
            port = null;
        }
        return isOpen();
    }

    void close() {
        if (port != null) {
            try {
                port.close();
            } catch (IOException ignored) {
            }
            port = null;
        }
    }
}
