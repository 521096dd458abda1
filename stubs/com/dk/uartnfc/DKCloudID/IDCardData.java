// Stand-in for the DK UART NFC reader SDK (com.dk.uartnfc, a device not here): the fields of a read ID card.
package com.dk.uartnfc.DKCloudID;

import android.graphics.Bitmap;

public class IDCardData {
    public String Name;
    public String Sex;
    public String Nation;
    public String Born;
    public String Address;
    public String IDCardNo;
    public String GrantDept;
    public String UserLifeBegin;
    public String UserLifeEnd;
    public byte[] fingerprintBytes;
    public Bitmap PhotoBmp;
}
