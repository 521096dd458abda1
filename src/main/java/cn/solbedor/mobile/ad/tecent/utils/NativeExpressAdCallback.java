/*
 * Base callback for template ad loads whose two methods do nothing, so a subclass overrides only
 * the outcome it handles.
 */
package cn.solbedor.mobile.ad.tecent.utils;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

/**
 * 原生模板广告加载回调，两个方法默认都为空
 */
public abstract class NativeExpressAdCallback {
    public void onNoAD(AdError error) {

    }

    public void onADLoaded(NativeExpressADView adView) {

    }
}
