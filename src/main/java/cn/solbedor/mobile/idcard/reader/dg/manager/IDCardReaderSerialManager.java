/*
 * Owns the single serial-port ID card reader and turns its callbacks into React Native device
 * events. initIDCardReader opens the reader on a fixed serial device and reports
 * EVENT_INIT_SUCCESS or EVENT_INIT_ERROR. onResume attaches the read listener, opening the reader
 * first if none is held, and onPause releases it and drops the reference. The reader in
 * mUartIDUtil is the state these calls share, so a resume after a pause always reopens the port.
 * Every outcome, including card removal and a non-ID card, goes out through dispatchEvent under
 * one of the EVENT_* names.
 */
package cn.solbedor.mobile.idcard.reader.dg.manager;

import cn.solbedor.mobile.idcard.reader.dg.model.IDCardInfo;
import cn.solbedor.mobile.idcard.reader.dg.utils.TransformUtils;

import com.evmetix.People;
import com.evmetix.iduartnfc.IDReadInterface;
import com.evmetix.iduartnfc.UartIDUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class IDCardReaderSerialManager {
    /**
     * The holder class is initialised on the first getInstance call, which gives lazy, thread-safe
     * creation of the one instance.
     */
    private static final class InstHolder {
        static final IDCardReaderSerialManager inst = new IDCardReaderSerialManager();
    }

    private IDCardReaderSerialManager() {

    }

    public static IDCardReaderSerialManager getInstance() {
        return InstHolder.inst;
    }

    public void initIDCardReader(ReactApplicationContext reactContext) {
        mUartIDUtil = UartIDUtil.getInstance(reactContext);
        // The reader stays assigned even when this returns false, so a later onResume will not
        // retry initialisation.
        final boolean isSuccess = mUartIDUtil.initNFCID("/dev/ttyS5");
        if (isSuccess) {
            dispatchEvent(reactContext, EVENT_INIT_SUCCESS, Arguments.createMap());
        } else {
            WritableMap params = Arguments.createMap();
            params.putString("message", "启动失败，请检查身份证模块是否连接正常");
            dispatchEvent(reactContext, EVENT_INIT_ERROR, params);
        }
    }

    /**
     * Null before the first initialisation and again after each onPause.
     */
    private UartIDUtil mUartIDUtil;
    // 活动生命周期回调
    public void onResume(ReactApplicationContext reactContext) {
        if (mUartIDUtil == null) {
            // If initialisation fails the field is still non-null, so the listener below is
            // attached to the reader that failed to open.
            initIDCardReader(reactContext);
        }
        // The listener captures the context passed to this resume, and every event it emits goes
        // through that context.
        mUartIDUtil.setIDReadListener(new IDReadInterface() {
            @Override
            public void scanStart() {
                dispatchEvent(reactContext, EVENT_SCAN_START, Arguments.createMap());
            }

            @Override
            public void scanSuccess(People people) {
                IDCardInfo idCardInfo = IDCardInfo.fromPeople(people);
                // The card data is turned into a map through JSON, then into a bridge map that
                // JavaScript can receive.
                dispatchEvent(reactContext, EVENT_SCAN_SUCCESS, Arguments.makeNativeMap(TransformUtils.object2map(idCardInfo)));
            }

            @Override
            public void scanFail(Exception e) {
                WritableMap params = Arguments.createMap();
                // The exception message can be null, in which case the event carries a null
                // message.
                params.putString("message", e.getMessage());
                dispatchEvent(reactContext, EVENT_SCAN_FAIL, params);
            }

            @Override
            public void scanning(int rate) {
                WritableMap params = Arguments.createMap();
                params.putInt("rate", rate);
                dispatchEvent(reactContext, EVENT_SCANNING, params);
            }

            // Completion emits nothing; JavaScript learns the outcome only from the success or
            // fail events.
            @Override
            public void scanFinish() {

            }

            @Override
            public void scanMoved() {
                // Card removal shares EVENT_SCAN_FAIL with real failures, so JavaScript can tell
                // them apart only by the message text.
                WritableMap params = Arguments.createMap();
                params.putString("message", "身份证已移开");
                dispatchEvent(reactContext, EVENT_SCAN_FAIL, params);
            }

            @Override
            public void scanOtherCard(String card) {
                WritableMap params = Arguments.createMap();
                params.putString("message", "扫描到其他卡: " + card);
                dispatchEvent(reactContext, EVENT_SCAN_FAIL, params);
            }
        });
    }

    /**
     * These strings are the event names JavaScript subscribes to, so renaming one breaks its
     * listeners.
     */
    public static final String EVENT_INIT_SUCCESS = "EVENT_INIT_SUCCESS";
    public static final String EVENT_INIT_ERROR = "EVENT_INIT_ERROR";
    public static final String EVENT_SCAN_START = "EVENT_SCAN_START";
    public static final String EVENT_SCANNING = "EVENT_SCANNING";
    public static final String EVENT_SCAN_SUCCESS = "EVENT_SCAN_SUCCESS";
    public static final String EVENT_SCAN_FAIL = "EVENT_SCAN_FAIL";

    /**
     * Releases the reader, if one is held, and clears the reference so the next resume opens the
     * port again.
     */
    public void onPause(ReactApplicationContext reactContext) {
        if (mUartIDUtil != null) {
            mUartIDUtil.onDestroy();
        }
        mUartIDUtil = null;
    }

    private void dispatchEvent(ReactContext reactContext, String eventName, Object params) {
        // With a null context the event is dropped silently.
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}
