// Stand-in for the Tencent ad SDK (com.qq.e, not served): loads for a non-empty position id, plays through and rewards.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "广告位ID为空"));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void showAD() {
        shown = true;
        handler.post(() -> {
            // This stub fires show, exposure, completion, reward and close in one pass with no
            // video played, while the real SDK reports each one as the user watches.
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            // The transaction id names the request: position id, then the verification user id and data.
            Map<String, Object> reward = new HashMap<>();
            String userId = options == null ? null : options.userId;
            String customData = options == null ? null : options.customData;
            reward.put("transId", posId + ":" + Objects.toString(userId, "") + ":" + Objects.toString(customData, ""));
            listener.onReward(reward);
            listener.onADClose();
        });
    }
}
