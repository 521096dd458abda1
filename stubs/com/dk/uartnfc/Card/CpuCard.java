// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): card type CpuCard.
package com.dk.uartnfc.Card;

public class CpuCard extends Card {
    public CpuCard(byte[] uid) {
        super(uid);
    }
}
