/*
 * Holds one shared captcha SDK client for the whole app and drives it through configuration,
 * display, cancel and teardown. configSession builds the client for a context and initializes it
 * with a config built only from the options that are set. showCaptcha then registers success and
 * failure listeners and starts verification. Results arrive as WritableMaps carrying componentId,
 * and failures, including parse errors and a missing session, go to onError with code and msg. The
 * client field is shared by all component ids, so the last configSession call replaces it.
 */
package cn.solbedor.mobile.gt_captcha.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.solbedor.mobile.gt_captcha.model.CaptchaVerifyResult;
import cn.solbedor.mobile.gt_captcha.model.ConfigSessionOptions;
import cn.solbedor.mobile.gt_captcha.model.GTCaptchaErrorModel;
import cn.solbedor.mobile.gt_captcha.utils.ColorUtils;
import cn.solbedor.mobile.gt_captcha.utils.SimpleCallback;
import cn.solbedor.mobile.gt_captcha.utils.TransformUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;

public class GTCaptchaManager {

  private GTCaptcha4Client mGTCaptcha4Client;

  private GTCaptchaManager() {
    // Guards against reflective construction: once the holder has created the instance, any
    // further constructor call throws.
    if (InstanceHolder.INSTANCE != null) {
      throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }
  }

  /**
   * 获取类实例
   */
  public static GTCaptchaManager getInstance() {
    // The nested holder class creates the instance on first access, and the JVM initializes that
    // class only once, so all callers get the same object.
    return InstanceHolder.INSTANCE;
  }

  public void configSession(Context context, String captchaId, ConfigSessionOptions options) {
    mGTCaptcha4Client = GTCaptcha4Client.getClient(context);

    GTCaptcha4Config.Builder builder = new GTCaptcha4Config.Builder();
    // Each option is applied only when present, so unset fields keep the SDK builder's defaults;
    // debug also toggles client logging.
    if (options.isDebugEnable() != null) {
      builder.setDebug(options.isDebugEnable());
      mGTCaptcha4Client.setLogEnable(options.isDebugEnable());
    }
    if (!TextUtils.isEmpty(options.getLanguage())) {
      builder.setLanguage(options.getLanguage());
    }
    if (!TextUtils.isEmpty(options.getResourcePath())) {
      builder.setResourcePath(options.getResourcePath());
    }
    if (options.getAdditionalParameter() != null) {
      builder.setParams(options.getAdditionalParameter());
    }
    if (options.getTimeout() != null) {
      builder.setTimeOut(options.getTimeout());
    }
    if (!TextUtils.isEmpty(options.getBackgroundColor())) {
      // An unparseable color string is ignored and the background stays at the default.
      try {
        builder.setBackgroundColor(ColorUtils.parseColor(options.getBackgroundColor()));
      } catch (Exception ignored) {
      }
    }
    if (options.getApiServers() != null && !options.getApiServers().isEmpty()) {
      // Server lists are converted to arrays; an empty list is skipped like a null one.
      builder.setApiServers(options.getApiServers().toArray(new String[0]));
    }
    if (options.getStaticServers() != null && !options.getStaticServers().isEmpty()) {
      builder.setStaticServers(options.getStaticServers().toArray(new String[0]));
    }
    if (options.isCanceledOnTouchOutside() != null) {
      builder.setCanceledOnTouchOutside(options.isCanceledOnTouchOutside());
    }
    if (options.isGtc4viewHidden() != null) {
      builder.setGTC4ViewHidden(options.isGtc4viewHidden());
    }
    if (!TextUtils.isEmpty(options.getDialogStyle())) {
      builder.setDialogStyle(options.getDialogStyle());
    }

    GTCaptcha4Config config = builder.build();
    mGTCaptcha4Client.init(captchaId, config);
  }

  public void showCaptcha(String componentId, SimpleCallback<WritableMap, WritableMap> simpleCallback) {
    // Calling before configSession reports code -1 with componentId instead of throwing.
    if (mGTCaptcha4Client == null) {
      WritableMap map = Arguments.createMap();
      map.putString("componentId", componentId);
      map.putString("code", "-1");
      map.putString("msg", "configSession 未执行");
      simpleCallback.onError(map);
    } else {
      mGTCaptcha4Client
        .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
          @Override
          public void onSuccess(boolean success, String result) {
            // A false success flag only logs and calls neither callback.
            if (success) {
              try {
                CaptchaVerifyResult captchaVerifyResult = JSONObject.parseObject(result, CaptchaVerifyResult.class);
                captchaVerifyResult.setComponentId(componentId);
                // The parsed result is tagged with componentId, then converted object to map to
                // native map for the bridge.
                WritableNativeMap dataMap = Arguments.makeNativeMap(TransformUtils.object2map(captchaVerifyResult));
                simpleCallback.onSuccess(dataMap);
              } catch (Exception e) {
                // If result is not parseable JSON, the raw string is passed back as msg with code
                // -1.
                WritableMap map = Arguments.createMap();
                map.putString("componentId", componentId);
                map.putString("code", "-1");
                map.putString("msg", result);
                simpleCallback.onError(map);
              }
            } else {
              Log.i("info", "用户答案验证错误");
            }
          }
        });

      mGTCaptcha4Client
        .addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
          @Override
          public void onFailure(String error) {
            try {
              GTCaptchaErrorModel errorModel = JSONObject.parseObject(error, GTCaptchaErrorModel.class);
              WritableMap map = Arguments.createMap();
              map.putString("componentId", componentId);
              map.putString("code", errorModel.getCode());
              map.putString("msg", errorModel.getMsg());
              // desc and exception are added only when the error JSON carries a desc object.
              if (errorModel.getDesc() != null) {
                map.putString("desc", errorModel.getDesc().getDescription());
                map.putString("exception", errorModel.getDesc().getException());
              }
              simpleCallback.onError(map);
            } catch (Exception e) {
              WritableMap map = Arguments.createMap();
              map.putString("componentId", componentId);
              map.putString("code", "-1");
              map.putString("msg", error);
              simpleCallback.onError(map);
            }
          }
        });
      // Listeners are registered before verification starts so no result is missed.
      mGTCaptcha4Client.verifyWithCaptcha();
    }
  }

  public void cancel(String componentId) {
    // Before configSession there is no client and this is a no-op; componentId is not used.
    if (mGTCaptcha4Client == null) {
      return;
    }
    mGTCaptcha4Client.cancel();
  }

  public void reset(String componentId) {

  }

  public void destroy(String componentId) {
    if (mGTCaptcha4Client == null) {
      return;
    }
    mGTCaptcha4Client.destroy();
  }

  private static final class InstanceHolder {
    static final GTCaptchaManager INSTANCE = new GTCaptchaManager();
  }
}
