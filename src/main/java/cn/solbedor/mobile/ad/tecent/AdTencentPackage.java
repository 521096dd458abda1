/*
 * Registers one native module and three native view managers with React Native. The framework
 * calls both factory methods with the application context when it builds its instance, and each
 * call makes fresh objects.
 */
package cn.solbedor.mobile.ad.tecent;

import cn.solbedor.mobile.ad.tecent.view.BannerViewManager;
import cn.solbedor.mobile.ad.tecent.view.NativeExpressAdViewManager;
import cn.solbedor.mobile.ad.tecent.view.SplashViewManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the AdTencent module and the banner, splash and native express ad views.
 */
public class AdTencentPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, which is enough because the framework only reads
        // it.
        return Arrays.<NativeModule>asList(new AdTencentModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new BannerViewManager(),
                new SplashViewManager(),
                new NativeExpressAdViewManager()
        );
    }
}
