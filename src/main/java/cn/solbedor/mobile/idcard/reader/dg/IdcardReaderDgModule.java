/*
 * Exposes an ID card reader to JavaScript as the native module IdcardReaderDg, delegating to the
 * shared IDCardReaderSerialManager singleton. startScan opens the reader and registers a lifecycle
 * listener, so that host resume and pause re-arm and release it. stopScan removes that listener
 * before releasing the reader, so later pauses and resumes no longer touch it. Results reach
 * JavaScript as device events emitted by the manager, not as return values.
 */
package cn.solbedor.mobile.idcard.reader.dg;

import cn.solbedor.mobile.idcard.reader.dg.manager.IDCardReaderSerialManager;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = IdcardReaderDgModule.NAME)
public class IdcardReaderDgModule extends ReactContextBaseJavaModule {
  public static final String NAME = "IdcardReaderDg";

  private final ReactApplicationContext mReactContext;


  public IdcardReaderDgModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void startScan() {
    // Opening the reader does not attach the scan listener; scan events only start after the next
    // host resume calls onResume.
    IDCardReaderSerialManager.getInstance().initIDCardReader(mReactContext);
    mReactContext.addLifecycleEventListener(mLifecycleEventListener);
  }

  /**
   * Unhooks the lifecycle callbacks and releases the reader, as a pause does.
   */
  @ReactMethod
  public void stopScan() {
    mReactContext.removeLifecycleEventListener(mLifecycleEventListener);
    IDCardReaderSerialManager.getInstance().onPause(mReactContext);
  }

  /**
   * A single listener instance is kept in a field so that the remove in stopScan matches exactly
   * what startScan added.
   */
  private final LifecycleEventListener mLifecycleEventListener = new LifecycleEventListener() {
    @Override
    public void onHostResume() {
      IDCardReaderSerialManager.getInstance().onResume(mReactContext);
    }

    @Override
    public void onHostPause() {
      IDCardReaderSerialManager.getInstance().onPause(mReactContext);
    }

    // Destroy leaves the reader alone; only a pause or stopScan releases it.
    @Override
    public void onHostDestroy() {
      // do nothing
    }
  };

}
