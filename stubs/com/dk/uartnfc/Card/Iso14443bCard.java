// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): ISO 14443-B card; with no card on a reader here, nothing answers a command.
package com.dk.uartnfc.Card;

import com.dk.uartnfc.Exception.CardNoResponseException;

public class Iso14443bCard extends Card {
    public Iso14443bCard(byte[] uid) {
        super(uid);
    }

    public byte[] transceive(byte[] command, int timeout) throws CardNoResponseException {
        throw new CardNoResponseException("卡片无响应");
    }
}
