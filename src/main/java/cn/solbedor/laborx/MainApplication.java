package cn.solbedor.laborx;

import android.app.Application;

import cn.solbedor.module.privacy.RNPrivacyLaunchActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

public class MainApplication extends Application implements ReactApplication {

    // Fed by the launch activity's getters once the user agrees to the privacy terms.
    private final ReactNativeHost mReactNativeHost = new RNPrivacyLaunchActivity.PrivacyReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
