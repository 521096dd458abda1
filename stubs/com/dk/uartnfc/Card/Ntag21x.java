// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): card type Ntag21x.
package com.dk.uartnfc.Card;

public class Ntag21x extends Card {
    public Ntag21x(byte[] uid) {
        super(uid);
    }
}
