// Stand-in for the Tencent ad SDK (com.qq.e, not served): init keeps the app id, start reports on the main thread.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class GDTAdSdk {
    private static Context context;
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.context = context;
        GDTAdSdk.appId = appId;
    }

    public static void start(OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || TextUtils.isEmpty(appId)) {
                listener.onStartFailed(new IllegalStateException("SDK未初始化或appId为空"));
            } else {
                listener.onStartSuccess();
            }
        });
    }
}
