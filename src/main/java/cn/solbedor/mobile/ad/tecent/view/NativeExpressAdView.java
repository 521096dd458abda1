/*
 * Hosts a native express ad inside a React Native view, loading it through the shared
 * NativeExpressAdManager rather than creating the SDK view directly. setPosId asks the manager to
 * load an ad for the given position id. When the callback delivers an ad view, the previous one is
 * destroyed and removed, and the new one is rendered and added as the only child. Load failures,
 * whether reported by the SDK or caused by local checks and exceptions, reach JavaScript as
 * ON_NO_AD topChange events. mNativeExpressADView is the only state, and the load callback and
 * teardown share it.
 */
package cn.solbedor.mobile.ad.tecent.view;

import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.solbedor.mobile.ad.tecent.utils.NativeExpressAdCallback;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

public class NativeExpressAdView extends FrameLayout {

    /**
     * The ad view currently shown; it is replaced on each successful load and destroyed on drop,
     * but not set back to null there.
     */
    private NativeExpressADView mNativeExpressADView;

    public NativeExpressAdView(ThemedReactContext context) {
        this(context, null);
    }

    public NativeExpressAdView(ThemedReactContext context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeExpressAdView(ThemedReactContext context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
     * Destroys the current ad view if there is one, then always empties the container, so the view
     * holds no children after a drop.
     */
    public void onDropViewInstance() {
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
        }
        removeAllViews();
    }

    /**
     * Posts a re-measure and layout at the current bounds, so an ad view added later from the load
     * callback is sized and placed.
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
        try {
            // Checks the context before it is cast to ThemedReactContext for the manager; a null
            // context is reported with code 400.
            if (getContext() == null) {
                WritableMap map = Arguments.createMap();
                map.putInt("code", 400);
                map.putString("msg", "广告初始化失败");
                onReceiveNativeEvent("ON_NO_AD", map);
                return;
            }
            // Each call requests a new ad, and results arrive later through this callback, which
            // calls the base callback first and then updates this view.
            NativeExpressAdManager.getInstance().loadAD((ThemedReactContext) getContext(), posId, new NativeExpressAdCallback() {

                @Override
                public void onNoAD(AdError error) {
                    super.onNoAD(error);
                    WritableMap map = Arguments.createMap();
                    map.putInt("code", error.getErrorCode());
                    map.putString("msg", error.getErrorMsg());
                    onReceiveNativeEvent("ON_NO_AD", map);
                }

                @Override
                public void onADLoaded(NativeExpressADView adView) {
                    super.onADLoaded(adView);
                    // Destroys and detaches the previous ad before taking the new one, so at most
                    // one ad view is attached at a time.
                    if (mNativeExpressADView != null) {
                        mNativeExpressADView.destroy();
                    }
                    removeAllViews();
                    mNativeExpressADView = adView;
                    mNativeExpressADView.render();
                    addView(mNativeExpressADView);
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the load is reported the same way as a missing
            // context.
            WritableMap map = Arguments.createMap();
            map.putInt("code", 400);
            map.putString("msg", "广告初始化失败");
            onReceiveNativeEvent("ON_NO_AD", map);
        }
    }

}
