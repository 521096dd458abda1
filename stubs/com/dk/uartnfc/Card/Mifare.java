// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): card type Mifare.
package com.dk.uartnfc.Card;

public class Mifare extends Card {
    public Mifare(byte[] uid) {
        super(uid);
    }
}
