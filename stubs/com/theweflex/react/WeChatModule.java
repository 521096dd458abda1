// Stand-in for the WeChat React Native library (sign-in and pay through the WeChat app; not rebuilt): every callback intent is answered as a failed response.
package com.theweflex.react;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeChatModule extends ReactContextBaseJavaModule {
  /** The modules of running hosts, which the WeChat callback activities reach. */
  private static final List<WeChatModule> modules = new CopyOnWriteArrayList<>();

  public WeChatModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "WeChat";
  }

  @Override
  public void initialize() {
    super.initialize();
    modules.add(this);
  }

  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
    modules.remove(this);
  }

  public static void handleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    Object type = extras != null ? extras.get("type") : null;
    for (WeChatModule module : modules) {
      // No WeChat here to sign in or pay: the response is ERR_COMM (-1).
      WritableMap map = Arguments.createMap();
      map.putInt("errCode", -1);
      map.putString("errStr", "WeChat is not available here");
      map.putString("type", type != null ? type.toString() : "unknown");
      module.getReactApplicationContext()
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("WeChat_Resp", map);
    }
  }
}
