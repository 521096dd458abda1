// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): a card that did not answer.
package com.dk.uartnfc.Exception;

public class CardNoResponseException extends Exception {
    public CardNoResponseException(String message) {
        super(message);
    }
}
