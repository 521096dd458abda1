/*
 * Hosts a banner ad inside a React Native view and forwards the ad SDK's callbacks to JavaScript.
 * Setting a position id goes through getBanner, which either reuses the current UnifiedBannerView
 * for the same id or destroys it and builds a new one. The new banner is added as the only child
 * and then asked to load. Every listener callback and every local failure becomes a topChange
 * event carrying a type string and a data map, sent through onReceiveNativeEvent. The banner held
 * in mBannerView is shared by loading, refresh-interval changes and teardown, so
 * setRefreshInterval only has effect after setPosId has created a banner.
 */
package cn.solbedor.mobile.ad.tecent.view;

import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    /**
     * Kept so the current Activity can be read, since the banner constructor takes an Activity and
     * there may be none attached.
     */
    private final ThemedReactContext mContext;
    private UnifiedBannerView mBannerView;
    /**
     * Position id the current banner was built for; it is paired with mBannerView and compared in
     * getBanner to decide whether to reuse the banner.
     */
    private String mPostId;

    public BannerView(ThemedReactContext context) {
        this(context, null);
    }

    public BannerView(ThemedReactContext context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(ThemedReactContext context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }


    /**
     * Wraps the payload as {type, data} and queues it on the UI queue thread as a topChange event
     * addressed to this view's id; for example, a click yields type ON_AD_CLICKED with an empty
     * data map.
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
     * Removes and destroys the banner and clears the reference, so a later setPosId builds a fresh
     * one; it does nothing if no banner was ever created.
     */
    public void onDropViewInstance() {
        if (mBannerView != null) {
            removeAllViews();
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    /**
     * After the normal request, posts a measure and layout at the view's current size, so children
     * added from native code, such as the banner, are sized and placed within the bounds this view
     * already has.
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

    /**
     * Reuse is keyed on the position id: the same id returns the existing banner unchanged, while
     * a different id tears the old banner down before the new one is built and attached.
     */
    private UnifiedBannerView getBanner(String posId) {
        // mPostId cannot be null here, because it is assigned before mBannerView is ever set.
        if (mBannerView != null && mPostId.equals(posId)) {
            return mBannerView;
        }
        if (mBannerView != null) {
            removeAllViews();
            mBannerView.destroy();
            mBannerView = null;
        }
        // Assigned before construction, so the id and the banner are paired as soon as the
        // constructor returns.
        this.mPostId = posId;
        mBannerView = new UnifiedBannerView(mContext.getCurrentActivity(), mPostId, new UnifiedBannerADListener() {
            /**
             * 广告曝光回调
             */
            @Override
            public void onADExposure() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_EXPOSURE", map);
            }

            /**
             * 广告点击回调
             */
            @Override
            public void onADClicked() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_CLICKED", map);
            }

            /**
             * 广告点击离开应用回调
             */
            @Override
            public void onADLeftApplication() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_LEFT_APPLICATION", map);
            }

            /**
             * 广告接收回调
             */
            @Override
            public void onADReceive() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_RECEIVE", map);
            }

            /**
             * 广告关闭回调
             */
            @Override
            public void onADClosed() {
                WritableMap map = Arguments.createMap();
                onReceiveNativeEvent("ON_AD_CLOSED", map);
            }

            /**
             * 广告请求失败回调
             *
             * @param adError 错误信息
             */
            @Override
            public void onNoAD(AdError adError) {
                WritableMap map = Arguments.createMap();
                // Passes through the SDK's own error code and message, unlike the fixed code 400
                // used for local failures.
                map.putInt("code", adError.getErrorCode());
                map.putString("msg", adError.getErrorMsg());
                onReceiveNativeEvent("ON_NO_AD", map);
            }
        });
        addView(mBannerView);
        return mBannerView;
    }


    /**
     * Reports ON_NO_AD with code 400 when there is no current Activity or when building or loading
     * throws; otherwise it loads an ad into the banner chosen by getBanner.
     */
    public void setPosId(String posId) {
        try {
            if (mContext.getCurrentActivity() == null) {
                WritableMap map = Arguments.createMap();
                map.putInt("code", 400);
                map.putString("msg", "广告初始化失败");
                onReceiveNativeEvent("ON_NO_AD", map);
                return;
            }
            // Calling again with the same id reloads the existing banner instead of creating
            // another.
            getBanner(posId).loadAD();
        } catch (Exception e) {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 400);
            map.putString("msg", "广告初始化失败");
            onReceiveNativeEvent("ON_NO_AD", map);
        }
    }

    /**
     * Has no effect before setPosId has created a banner, and the value is not stored, so an
     * interval set earlier is never applied later.
     */
    public void setRefreshInterval(Integer refreshInterval) {
        if (mBannerView != null) {
            mBannerView.setRefresh(refreshInterval);

        }
    }

}
