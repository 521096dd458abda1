// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): card type FeliCa.
package com.dk.uartnfc.Card;

public class FeliCa extends Card {
    public FeliCa(byte[] uid) {
        super(uid);
    }
}
