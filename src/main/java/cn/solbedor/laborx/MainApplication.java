package cn.solbedor.laborx;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import cn.solbedor.module.privacy.RNPrivacyLaunchActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

public class MainApplication extends Application implements ReactApplication, Configuration.Provider {

    // Fed by the launch activity's getters once the user agrees to the privacy terms.
    private final ReactNativeHost mReactNativeHost = new RNPrivacyLaunchActivity.PrivacyReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    // WorkManager (the local push) starts on demand from this configuration; it runs work in the app's own process.
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
