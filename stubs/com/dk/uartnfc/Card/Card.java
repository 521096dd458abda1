// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): a card on the reader, known by its UID.
package com.dk.uartnfc.Card;

import com.dk.uartnfc.Tool.StringTool;

public class Card {
    private final byte[] uid;

    public Card(byte[] uid) {
        this.uid = uid;
    }

    public String uidToString() {
        return StringTool.byteHexToSting(uid);
    }
}
