// Stand-in for the Tencent ad SDK (com.qq.e, not served): fetches for a non-empty position id, then shows a 5 s countdown in the container.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class SplashAD {
    private static final long SHOW_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private ADRewardListener rewardListener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setRewardListener(ADRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void fetchAdOnly() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "广告位ID为空"));
            } else {
                // This stub fixes the expiry at 30 minutes from now instead of taking it from the
                // fetched ad.
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
            }
        });
    }

    public void showAd(ViewGroup container) {
        // The ad shown here is an empty View, so no click ever reaches onADClicked.
        View adView = new View(activity);
        container.addView(adView);
        listener.onADPresent();
        listener.onADExposure();
        tick(adView, container, SHOW_MILLIS);
    }

    private void tick(View adView, ViewGroup container, long left) {
        if (left > 0) {
            listener.onADTick(left);
            handler.postDelayed(() -> tick(adView, container, left - 1000), 1000);
            return;
        }
        // Watched to the end: the reward (if asked for) comes before the ad goes away.
        if (rewardListener != null) {
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId);
            rewardListener.onReward(reward);
        }
        container.removeView(adView);
        listener.onADDismissed();
    }
}
