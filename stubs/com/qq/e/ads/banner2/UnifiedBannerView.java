// Stand-in for the Tencent ad SDK (com.qq.e, not served): a banner that loads for a non-empty position id and reloads every refresh interval.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable load = this::deliver;
    private int refreshSeconds;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(load);
    }

    private void deliver() {
        if (destroyed) {
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(4001, "广告位ID为空"));
            return;
        }
        listener.onADReceive();
        // This stub reports exposure right after receive and adds no ad content to the view, while
        // the real banner reports exposure once the ad is seen.
        listener.onADExposure();
        if (refreshSeconds > 0) {
            handler.postDelayed(load, refreshSeconds * 1000L);
        }
    }

    public void setRefresh(int refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(load);
    }
}
