// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): card type DESFire.
package com.dk.uartnfc.Card;

public class DESFire extends Card {
    public DESFire(byte[] uid) {
        super(uid);
    }
}
