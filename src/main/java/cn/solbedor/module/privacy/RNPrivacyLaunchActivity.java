/*
 * Holds back React Native until the user has given privacy consent. onCreate either proceeds at
 * once from a stored flag or shows a dialog whose two buttons both lead to onPrivacyAnswered. On
 * agreement the application's PrivacyReactNativeHost is pointed at this activity, so its package,
 * bundle and JSI getters read the subclass's abstract methods, and a ReactRootView becomes the
 * content. Lifecycle, result, intent and permission callbacks reach the instance manager only once
 * it exists.
 */
package cn.solbedor.module.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.solbedor.module.privacy.listener.RNInitListener;
import cn.solbedor.module.privacy.privacycontent.PrivacyDialogConfig;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.List;

/**
 * Launch activity that asks for the privacy terms first and starts React Native only once they are
 * accepted. Subclasses give the dialog and the React host's settings through the getters.
 */
public abstract class RNPrivacyLaunchActivity extends Activity implements PermissionAwareActivity {

    /**
     * Only true is ever written to this flag, so a decline leaves it unset and the dialog shows
     * again on the next launch.
     */
    private static final String PREFS = "rn_privacy";
    private static final String KEY_AGREED = "agreed";

    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private PermissionListener mPermissionListener;
    /**
     * True between onResume and onPause, so a React start that happens after resume, such as a tap
     * on the dialog, can still report the host as resumed.
     */
    private boolean mResumed;

    protected abstract PrivacyDialogConfig getDialogConfig();

    protected abstract List<ReactPackage> getReactPackages();

    protected abstract RNInitListener getRNInitListener();

    protected abstract String getBundleAssetName();

    /**
     * Fully qualified name of a class with a static initializeFlipper(Context,
     * ReactInstanceManager) method, which is looked up by reflection.
     */
    protected abstract String getFlipperClassName();

    protected abstract String getModuleName();

    protected abstract String getJSMainModulePath();

    protected abstract Bundle getInitialProperties();

    protected abstract JSIModulePackage getJSIModulesPackage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once consent is stored, start-up proceeds at once with no dialog.
        if (getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_AGREED, false)) {
            onPrivacyAnswered(true);
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialogConfig config = getDialogConfig();
        String privacy = "《" + config.getPrivacyName() + "》";
        String agreement = "《" + config.getAgreementName() + "》";
        // Example: content "请阅读《%s》和《%s》" becomes "请阅读《隐私政策》和《用户协议》", so the bracketed privacy
        // name is found at index 3 and spans six characters.
        String text = String.format(config.getContent(), config.getPrivacyName(), config.getAgreementName());
        SpannableString message = new SpannableString(text);
        link(message, text.indexOf(privacy), privacy.length(), config.getPrivacyUrl());
        link(message, text.indexOf(agreement), agreement.length(), config.getAgreementUrl());
        // The dialog is not cancelable, so only the two buttons close it. The movement method is
        // set after show() because the message TextView exists only then, and without it the
        // ClickableSpans do not react to taps.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(config.getTitle())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> onPrivacyAnswered(true))
                .setNegativeButton("不同意", (d, which) -> onPrivacyAnswered(false))
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void link(SpannableString message, int start, int length, final String url) {
        // A name that the formatted text does not contain inside 《》 brackets gets no link.
        if (start < 0) {
            return;
        }
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The flag is saved first, then onPreInit runs, React starts only on agreement, and onInit
     * runs last. On a decline both listener calls get false and no React view is set.
     */
    private void onPrivacyAnswered(boolean agreed) {
        if (agreed) {
            SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
            editor.putBoolean(KEY_AGREED, true).apply();
        }
        RNInitListener listener = getRNInitListener();
        listener.onPreInit(agreed);
        if (agreed) {
            startReactApplication();
        }
        listener.onInit(agreed);
    }

    private void startReactApplication() {
        // The application must implement ReactApplication and return a PrivacyReactNativeHost, or
        // this cast throws.
        PrivacyReactNativeHost host = (PrivacyReactNativeHost) ((ReactApplication) getApplication()).getReactNativeHost();
        if (host.mLauncher == null && host.hasInstance()) {
            // Made before any launch activity gave its settings: rebuild it with them.
            host.clear();
        }
        // Set before getReactInstanceManager, which builds the instance on its first call and
        // reads packages, bundle and JSI package through host getters that consult mLauncher.
        host.mLauncher = this;
        mReactInstanceManager = host.getReactInstanceManager();
        initializeFlipper(this, mReactInstanceManager);
        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactInstanceManager, getModuleName(), getInitialProperties());
        setContentView(mReactRootView);
        // onResume may have run while the dialog was open, before any manager existed.
        if (mResumed) {
            mReactInstanceManager.onHostResume(this);
        }
    }

    private void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
        try {
            Class.forName(getFlipperClassName())
                    .getMethod("initializeFlipper", Context.class, ReactInstanceManager.class)
                    .invoke(null, context, reactInstanceManager);
        } catch (ClassNotFoundException e) {
            // A missing class is only logged at info level; other reflection failures are logged
            // as errors, and start-up goes on in both cases.
            Log.i("RNPrivacyLaunch", "Flipper not in this build: " + getFlipperClassName());
        } catch (ReflectiveOperationException e) {
            Log.e("RNPrivacyLaunch", "Flipper could not start", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // The manager is null until the user agrees, so these callbacks do nothing before React
        // starts.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The root view is unmounted before the host is told the activity is gone.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only the latest listener is kept; a second request before the first one answers replaces
        // it.
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener returns true when it is done and is then cleared; false keeps it for later
        // results.
        if (mPermissionListener != null
                && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    /**
     * The application's React host; its settings come from the launch activity that starts it.
     */
    public static class PrivacyReactNativeHost extends ReactNativeHost {

        /**
         * Null until a launch activity starts React. Until then each getter below falls back to
         * the base host's value or an empty result, which is why startReactApplication rebuilds an
         * instance made before this field is set.
         */
        private RNPrivacyLaunchActivity mLauncher;

        public PrivacyReactNativeHost(Application application) {
            super(application);
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is always off, so the bundle is never fetched from a development
            // server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return mLauncher == null ? new java.util.ArrayList<>() : mLauncher.getReactPackages();
        }

        @Override
        protected String getJSMainModuleName() {
            return mLauncher == null ? super.getJSMainModuleName() : mLauncher.getJSMainModulePath();
        }

        @Override
        protected String getBundleAssetName() {
            return mLauncher == null ? super.getBundleAssetName() : mLauncher.getBundleAssetName();
        }

        @Override
        protected JSIModulePackage getJSIModulePackage() {
            return mLauncher == null ? null : mLauncher.getJSIModulesPackage();
        }
    }
}
