/*
 * Loads template ads through a lazily created singleton. Each loadAD call builds a new loader tied
 * to the context's current activity and asks for one full-width, auto-height ad. The SDK's no-ad
 * or loaded event is then forwarded to the caller's callback.
 */
package cn.solbedor.mobile.ad.tecent.view;

import cn.solbedor.mobile.ad.tecent.utils.NativeExpressAdCallback;

import com.facebook.react.uimanager.ThemedReactContext;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 原生模板广告加载，每次加载一条全宽、高度自适应的广告
 */
public class NativeExpressAdManager {
    /**
     * The holder class is initialised on the first getInstance call, which the JVM makes lazy and
     * thread-safe.
     */
    private static final class InstHolder {
        static final NativeExpressAdManager inst = new NativeExpressAdManager();
    }

    private NativeExpressAdManager() {

    }

    public static NativeExpressAdManager getInstance() {
        return InstHolder.inst;
    }

    public void loadAD(ThemedReactContext context, String posId, NativeExpressAdCallback callback) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context.getCurrentActivity(),
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        callback.onNoAD(adError);
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // Only the first view is passed on, matching the count of one requested
                        // below.
                        callback.onADLoaded(list.get(0));
                    }
                });
        nativeExpressAD.loadAD(1);
    }
}
