// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): card type Iso15693Card.
package com.dk.uartnfc.Card;

public class Iso15693Card extends Card {
    public Iso15693Card(byte[] uid) {
        super(uid);
    }
}
