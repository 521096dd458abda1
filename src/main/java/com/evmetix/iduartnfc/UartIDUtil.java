/*
 * Wraps a UART NFC device behind one shared instance and turns its card events into
 * IDReadInterface calls. The first getInstance call builds the device and attaches the callback;
 * initNFCID then opens the serial port at a fixed baud rate. When a card is activated, type 7 has
 * its UID reported at once, and any other type is read on a new thread that reports the UID
 * through scanOtherCard. ID-read start, progress, failure, data and card removal are forwarded to
 * the listener. A listener must be set through setIDReadListener before the device reports
 * anything, because every callback calls it directly.
 */
package com.evmetix.iduartnfc;

import android.content.Context;

import com.evmetix.People;
import com.dk.uartnfc.Card.CpuCard;
import com.dk.uartnfc.Card.DESFire;
import com.dk.uartnfc.Card.FeliCa;
import com.dk.uartnfc.Card.Iso14443bCard;
import com.dk.uartnfc.Card.Iso15693Card;
import com.dk.uartnfc.Card.Mifare;
import com.dk.uartnfc.Card.Ntag21x;
import com.dk.uartnfc.DKCloudID.IDCardData;
import com.dk.uartnfc.DeviceManager.DeviceManagerCallback;
import com.dk.uartnfc.DeviceManager.UartNfcDevice;
import com.dk.uartnfc.Exception.CardNoResponseException;
import com.dk.uartnfc.Tool.StringTool;

public class UartIDUtil {
    /**
     * The serial manager's open call takes the baud rate as a string.
     */
    private static final String UARTBAUDRATE = "115200";
    private IDReadInterface listener;
    private Context context;
    /**
     * Only the context from the first getInstance call is stored; later calls reuse it.
     */
    private static UartIDUtil instance;

    /**
     * Creates the instance on the first call, which also builds the device. Later calls return
     * that same instance and ignore their context.
     */
    public static UartIDUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UartIDUtil(context);
        }
        return instance;
    }

    private UartIDUtil(Context context) {
        this.context = context;
        initDevice();
    }
    private UartNfcDevice uartNfcDevice;
    private void initDevice() {
        uartNfcDevice = new UartNfcDevice();
        // The callback has to be attached here, or no card or ID events reach
        // deviceManagerCallback.
        uartNfcDevice.setCallBack(deviceManagerCallback);
    }

    /**
     * Returns true if the port was already open or opened successfully.
     */
    public boolean initNFCID(String port) {
        return openUart(port);
    }

    private boolean openUart(String serialport) {
        // An open port is left as it is, so a later call naming a different port still returns
        // true and keeps the first port.
        if (uartNfcDevice.serialManager.isOpen()) {
            return true;
        }
        return uartNfcDevice.serialManager.open(serialport, UARTBAUDRATE);
    }

    public void onDestroy() {
        uartNfcDevice.destroy();
    }

    /**
     * Replaces any earlier listener; only one is notified at a time.
     */
    public void setIDReadListener(IDReadInterface listener){
        this.listener = listener;
    }

    private DeviceManagerCallback deviceManagerCallback = new DeviceManagerCallback() {

        /**
         * 接收到激活卡片的结果
         */
        @Override
        public void onReceiveRfnSearchCard(boolean isStatus, int cardType, final byte[] bytCardSn, byte[] bytCarATS) {
            super.onReceiveRfnSearchCard(isStatus, cardType, bytCardSn, bytCarATS);
            System.out.println("Activity接收到激活卡片回调：UID->" + StringTool.byteHexToSting(bytCardSn) + " ATS->" + StringTool.byteHexToSting(bytCarATS) + "cardType=" + cardType);
            // Type 7 is reported by UID on the calling thread. Every other type, including unknown
            // ones, goes to readWriteCardDemo on a new thread.
            if (cardType == 7) {
                listener.scanOtherCard(StringTool.byteHexToSting(bytCardSn));
            } else {
                // When samvMode is 1, scanFinish fires before the background read has started.
                if (uartNfcDevice.samvMode == 1){
                    listener.scanFinish();
                }
                // One thread per activation, so the card I/O below, including a transceive with a
                // 1000 ms timeout, does not block this callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readWriteCardDemo(cardType);
                    }
                }).start();
            }
        }


        /**
         * 读写卡数据Demo，在子线程中运行
         *
         * @param cardType 卡片类型
         */
        private synchronized boolean readWriteCardDemo(int cardType) {
            // The method is synchronized on the callback object, so threads from quick successive
            // activations run one after another. Each case casts getCard() to the class for its
            // type and reports the UID; unlisted types do nothing.
            switch (cardType) {
                case 1: {
                    Mifare mifare = (Mifare) uartNfcDevice.getCard();
                    if (mifare != null) {
                        listener.scanOtherCard(mifare.uidToString());
                    }
                }
                break;
                case 2: {
                    Ntag21x ntag21x = (Ntag21x) uartNfcDevice.getCard();
                    if (ntag21x != null) {
                        listener.scanOtherCard(ntag21x.uidToString());
                    }
                }
                break;
                case 3: {
                    Iso14443bCard iso14443bCard = (Iso14443bCard) uartNfcDevice.getCard();
                    if (iso14443bCard != null) {
                        listener.scanOtherCard(iso14443bCard.uidToString());
                        try {
                            // Type 3 also gets this fixed command, and the response hex is sent
                            // through scanOtherCard too, so the listener is called twice. If the
                            // card gives no response, only the UID call happens and the stack
                            // trace is printed.
                            byte[] buffer = StringTool.hexStringToBytes("0084000008");
                            byte[] bytResponse = iso14443bCard.transceive(buffer, 1000);
                            listener.scanOtherCard(StringTool.byteHexToSting(bytResponse));
                        } catch (CardNoResponseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 4: {
                    CpuCard cpuCard = (CpuCard) uartNfcDevice.getCard();
                    if (cpuCard != null) {
                        listener.scanOtherCard(cpuCard.uidToString());
                    }
                }
                break;
                case 5: {
                    Iso15693Card iso15693Card = (Iso15693Card) uartNfcDevice.getCard();
                    if (iso15693Card != null) {
                        listener.scanOtherCard(iso15693Card.uidToString());
                    }
                }
                break;

                case 6: {
                    FeliCa feliCa = (FeliCa) uartNfcDevice.getCard();
                    if (feliCa != null) {
                        listener.scanOtherCard(feliCa.uidToString());
                    }
                    break;
                }
                case 9: {
                    DESFire desFire = (DESFire) uartNfcDevice.getCard();
                    if (desFire != null) {
                        listener.scanOtherCard(desFire.uidToString());
                    }
                    break;
                }
                default:
                    break;
            }

            // The result is always false for every card type.
            return false;
        }

        @Override
        public void onReceiveSamVIdStart(byte[] samVID) {
            super.onReceiveSamVIdStart(samVID);
            listener.scanStart();
        }

        @Override
        public void onReceiveSamVIdSchedule(int cmdLen) {
            super.onReceiveSamVIdSchedule(cmdLen);
            // cmdLen is passed through unchanged as the progress value.
            listener.scanning(cmdLen);
        }

        @Override
        public void onReceiveSamVIdException(String message) {
            super.onReceiveSamVIdException(message);
            // The device's message is wrapped in a plain Exception for the listener.
            listener.scanFail(new Exception(message));
        }

        @Override
        public void onReceiveIDCardData(IDCardData idCardData){
            super.onReceiveIDCardData(idCardData);

            listener.scanSuccess(parseIDCardData(idCardData));
        }

        private People parseIDCardData(IDCardData idCardData){
            People people = new People();
            // Text fields are trimmed. The fingerprint bytes and photo are passed on unchanged.
            people.setPeopleName(idCardData.Name.trim());
            people.setPeopleSex(idCardData.Sex.trim());
            people.setPeopleNation(idCardData.Nation.trim());
            people.setPeopleBirthday(idCardData.Born.trim());
            people.setPeopleAddress(idCardData.Address.trim());
            people.setPeopleIDCode(idCardData.IDCardNo.trim());
            people.setDepartment(idCardData.GrantDept.trim());
            people.setStartDate(idCardData.UserLifeBegin.trim());
            people.setEndDate(idCardData.UserLifeEnd.trim());
            people.setModel(idCardData.fingerprintBytes);
            people.setHeadImage(idCardData.PhotoBmp);
            return people;
        }

        @Override
        public void onReceiveCardLeave() {
            super.onReceiveCardLeave();

            // Sent for every card removal, whether or not an ID read took place.
            listener.scanMoved();
        }
    };

}
