/*
 * Exposes the captcha manager to JavaScript as the GtCaptcha native module. JavaScript calls
 * configSession before showCaptcha; without it, the manager reports a not-configured error. Both
 * methods hop onto the UI queue thread before touching the manager singleton. showCaptcha answers
 * twice: it emits a device event (onGtCaptchaSuccess, onGtCaptchaCancel or onGtCaptchaError) and
 * settles the promise with a copy of the same data. reset, cancel and destroy forward the
 * component id to the manager directly on the calling thread.
 */
package cn.solbedor.mobile.gt_captcha;

import cn.solbedor.mobile.gt_captcha.manager.GTCaptchaManager;
import cn.solbedor.mobile.gt_captcha.model.ConfigSessionOptions;
import cn.solbedor.mobile.gt_captcha.utils.SimpleCallback;
import cn.solbedor.mobile.gt_captcha.utils.TransformUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

@ReactModule(name = GtCaptchaModule.NAME)
public class GtCaptchaModule extends ReactContextBaseJavaModule {
  public static final String NAME = "GtCaptcha";

  private final ReactApplicationContext mReactContext;

  public GtCaptchaModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * 配置验证参数
   */
  @ReactMethod
  public void configSession(final String captchaId, final ReadableMap options) {
    // Without a current activity the session is not configured, so unless an earlier call
    // succeeded, a later showCaptcha gets the manager's not-configured error.
    if (mReactContext == null || mReactContext.getCurrentActivity() == null) {
      return;
    }
    mReactContext.runOnUiQueueThread(new Runnable() {
      @Override
      public void run() {
        // The activity is fetched again on the UI thread, where the SDK client is built from it.
        GTCaptchaManager.getInstance().configSession(mReactContext.getCurrentActivity(), captchaId, TransformUtils.readableMap2Object(options, ConfigSessionOptions.class));
      }
    });
  }

  /**
   * 显示验证码
   */
  @ReactMethod
  public void showCaptcha(final String componentId, final Promise promise) {
    if (mReactContext == null) {
      return;
    }
    mReactContext.runOnUiQueueThread(new Runnable() {
      @Override
      public void run() {
        GTCaptchaManager.getInstance().showCaptcha(componentId, new SimpleCallback<WritableMap, WritableMap>() {
          @Override
          public void onSuccess(WritableMap data) {
            super.onSuccess(data);
            WritableMap map = Arguments.createMap();
            // The event and the promise each receive their own map object.
            map.merge(data);
            dispatchEvent("onGtCaptchaSuccess", data);
            promise.resolve(map);
          }

          @Override
          public void onError(WritableMap data) {
            super.onError(data);
            WritableMap map = Arguments.createMap();
            map.merge(data);
            // Error code "-14460" is treated as the user cancelling and reported as
            // onGtCaptchaCancel; every other code produces an error event.
            if ("-14460".equals(data.getString("code"))) {
              dispatchEvent("onGtCaptchaCancel", data);
            } else {
              dispatchEvent("onGtCaptchaError", data);
            }
            // Rejects with the code and msg fields as the error code and message, and the full map
            // as user info.
            promise.reject(map.getString("code"), map.getString("msg"), map);
          }
        });
      }
    });
  }

  @ReactMethod
  public void reset(String componentId) {
    GTCaptchaManager.getInstance().reset(componentId);
  }

  /**
   * 取消验证码验证
   */
  @ReactMethod
  public void cancel(String componentId) {
    GTCaptchaManager.getInstance().cancel(componentId);
  }

  /**
   * 释放验证码sdk资源
   */
  @ReactMethod
  public void destroy(String componentId) {
    GTCaptchaManager.getInstance().destroy(componentId);
  }

  private void dispatchEvent(String eventName, WritableMap params) {
    if (mReactContext != null) {
      mReactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
    }
  }
}
