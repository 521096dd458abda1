/*
 * Handles the broadcast fired when the user taps a local push notification. It reads the
 * PushConfigModel stored in the intent and brings the app to the front if it is in the background.
 * It then forwards the model to JS as an onNotificationAction event. The worker reuses
 * dispatchEvent to send the same event directly when the app is already visible.
 */
package cn.solbedor.mobile.localpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.solbedor.mobile.localpush.model.PushConfigModel;
import cn.solbedor.mobile.localpush.utils.TransformUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.Serializable;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String KEY_DATA = "key_data";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The application object must implement ReactApplication or this cast throws; the context
        // is read once, before any relaunch below.
        ReactContext reactContext = ((ReactApplication) Utils.getApp()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        Serializable serializable = intent.getSerializableExtra(KEY_DATA);
        // Intents without a PushConfigModel extra are ignored entirely.
        if (serializable instanceof PushConfigModel) {
            boolean isForeground = AppUtils.isAppForeground();
            //如果推送来了，且app不处于可视状态，则拉起app
            if (!isForeground) {
                ActivityUtils.startLauncherActivity();
            }
            PushConfigModel pushConfigModel = (PushConfigModel) serializable;
            //RN尚未初始化时无法抛出事件
            if (reactContext != null) {
                dispatchEvent(reactContext, pushConfigModel);
            }
        }
    }

    public static void dispatchEvent(ReactContext reactContext, PushConfigModel pushConfigModel) {
        //给RN侧抛出一个推送事件
        WritableMap notificationMap = Arguments.makeNativeMap(TransformUtils.object2map(pushConfigModel));
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onNotificationAction", notificationMap);
    }
}
