/*
 * Receives reader events: other-card UIDs, ID-read start, progress, parsed person, failure, finish
 * and card removal.
 */
package com.evmetix.iduartnfc;

import com.evmetix.People;

public interface IDReadInterface {
    void scanOtherCard(String cardUID);
    void scanStart();
    void scanning(int progress);
    void scanSuccess(People people);
    void scanFail(Exception e);
    void scanFinish();
    void scanMoved();
}
