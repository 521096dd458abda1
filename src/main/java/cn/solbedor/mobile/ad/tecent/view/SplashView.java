/*
 * Shows a splash ad inside a React Native view. setPosId builds a SplashAD for the current
 * Activity and only fetches it; the shared listener shows the ad in this view once onADLoaded
 * reports it is ready. Each SDK callback, plus the reward notification, becomes a topChange event
 * with a type string and a data map, sent through onReceiveNativeEvent. The listener is created
 * once in the constructor and reused for every SplashAD. mSplashAD, replaced on each setPosId
 * call, is the ad that onADLoaded shows in this container.
 */
package cn.solbedor.mobile.ad.tecent.view;

import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashView extends FrameLayout {

    private final ThemedReactContext mContext;
    /**
     * Built once per view, so every SplashAD created by setPosId reports to the same handlers.
     */
    private final SplashADListener mSplashADListener;

    /**
     * The latest SplashAD created by setPosId; onADLoaded shows this instance, so a newer call
     * changes which ad gets shown.
     */
    private SplashAD mSplashAD;

    public SplashView(ThemedReactContext context) {
        this(context, null);
    }

    public SplashView(ThemedReactContext context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(ThemedReactContext context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mSplashADListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_DISMISSED", map);
            }

            @Override
            public void onNoAD(AdError adError) {
                WritableMap map = Arguments.createMap();
                map.putInt("code", adError.getErrorCode());
                map.putString("msg", adError.getErrorMsg());
                onReceiveNativeEvent("ON_NO_AD", map);
            }

            @Override
            public void onADPresent() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_PRESENT", map);
            }

            @Override
            public void onADClicked() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_CLICKED", map);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                WritableMap map = Arguments.createMap();
                // The remaining time in milliseconds is widened from long to a double when placed
                // in the map.
                map.putDouble("untilFinished", millisUntilFinished);
                onReceiveNativeEvent("ON_AD_TICK", map);
            }

            @Override
            public void onADExposure() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_EXPOSURE", map);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                if (mSplashAD != null) {
                    mSplashAD.showAd(SplashView.this);
                }
                WritableMap map = Arguments.createMap();
                map.putDouble("expireTimestamp", expireTimestamp);
                onReceiveNativeEvent("ON_AD_LOADED", map);
            }
        };
    }

    public void onDropViewInstance() {
    }

    /**
     * Sends {type, data} to JavaScript as a topChange event for this view's id, queued on the UI
     * queue thread.
     */
    public void onReceiveNativeEvent(String type, WritableMap map) {
        final WritableMap result = Arguments.createMap();
        result.putString("type", type);
        result.putMap("data", map);
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                reactContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(getId(), "topChange", result);
            }
        });
    }

    /**
     * Posts a re-measure and layout at the current bounds, so the splash content shown into this
     * view after load is sized and placed.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(() -> {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        });
    }

    public void setPosId(String posId) {
        // Checked outside the try, so a missing Activity reports ON_NO_AD with code 400 without
        // creating a SplashAD.
        if (mContext.getCurrentActivity() == null) {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 400);
            map.putString("msg", "广告初始化失败");
            onReceiveNativeEvent("ON_NO_AD", map);
            return;
        }
        try {
            // Each call replaces any earlier SplashAD with a new one, and all of them share
            // mSplashADListener.
            mSplashAD = new SplashAD(mContext.getCurrentActivity(), posId, mSplashADListener);
            mSplashAD.setRewardListener(new ADRewardListener() {
                @Override
                public void onReward(Map<String, Object> map) {
                    // The reward map from the SDK is not forwarded, so ON_REWARD carries empty
                    // data.
                    WritableMap data = Arguments.createMap();
                    onReceiveNativeEvent("ON_REWARD", data);
                }
            });
            // Fetches without showing; the ad is displayed from onADLoaded.
            mSplashAD.fetchAdOnly();
        } catch (Exception e) {
            // Any exception while creating or fetching is reported as ON_NO_AD with the same fixed
            // code 400.
            WritableMap map = Arguments.createMap();
            map.putInt("code", 400);
            map.putString("msg", "广告初始化失败");
            onReceiveNativeEvent("ON_NO_AD", map);
        }
    }

}
