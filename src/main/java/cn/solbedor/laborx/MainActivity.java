/*
 * Configures the privacy-consent launch activity that hosts the React Native app, supplying the
 * consent text, the package list, an init listener and the JS module names. A splash screen shown
 * in onCreate is hidden only after consent. Each permission request is mirrored to a handler: a
 * delayed message 1 carries the parsed permissions, and an arriving result cancels it and sends
 * message 2.
 */
package cn.solbedor.laborx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.solbedor.mobile.permissions.explain.PermissionHandler;
import cn.solbedor.mobile.permissions.explain.PermissionParse;
import cn.solbedor.mobile.umeng.UmengModule;
import cn.solbedor.module.privacy.RNPrivacyLaunchActivity;
import cn.solbedor.module.privacy.listener.RNInitListener;
import cn.solbedor.module.privacy.privacycontent.PrivacyDialogConfig;

import com.facebook.react.PackageList;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.modules.core.PermissionListener;
import com.theweflex.react.WeChatPackage;

import java.util.List;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends RNPrivacyLaunchActivity {

    /**
     * Gets message 1 with the parsed permission list and message 2 on results; queued messages are
     * cleared on each result and on destroy.
     */
    private final Handler mHandler = new PermissionHandler();

    @Override
    protected PrivacyDialogConfig getDialogConfig() {
        // The text holds two %s placeholders, and two document addresses follow it as separate
        // arguments.
        return new PrivacyDialogConfig(
                "\t\t感谢您使用示例应用，我们非常重视隐私和个人信息保护。"
                        + "在您使用的过程中，我们可能会对您的部分个人信息进行收集、使用和共享。"
                        + "请您先认真阅读《%s》和《%s》的全部条款,"
                        + "并确定我们对您个人信息的处理规则，"
                        + "接受以上两个条款并点击“同意”后，"
                        + "再开始使用我们的服务。" + '\n'
                        + "\t\t我们会尽力保护您的个人信息安全。"
                        + "示例应用客户端使用完全免费，在使用过程中需要联网，可能会产生流量费用，"
                        + "具体资费标准请咨询当地运营商。"
                        + "为维持产品的正常运行和实现特定功能，我们将根据具体情况分别向系统申请以下权限："
                        + "查看移动网络状态；查看WLAN状态；获取手机号码；申请使用手机设备信息权限；"
                        + "申请蓝牙权限；读写SD卡数据；申请摄像头权限；申请定位权限；"
                        + "以上权限都是系统公开权限。"
                        + "消息推送默认开启，您可前往手机“设置-通知-示例应用”手动更改。" + '\n'
                        + "\t\t本应用退出后，因需要获取推送消息等服务会产生联网、获取设备信息等行为。",
                "https://docs.example/privacy-policy.html",
                "https://docs.example/user-agreement.html"
        );
    }

    @Override
    protected List<ReactPackage> getReactPackages() {
        // Autolinked packages come first and the WeChat package is appended, so the returned list
        // must accept additions.
        final List<ReactPackage> packages = new PackageList(getApplication()).getPackages();
        packages.add(new WeChatPackage());
        return packages;
    }

    @Override
    protected RNInitListener getRNInitListener() {
        return new RNInitListener() {
            @Override
            public void onPreInit(boolean agreed) {
                // Runs whether or not consent was given, since agreed is not checked here.
                UmengModule.preInit(MainActivity.this);
            }

            @Override
            public void onInit(boolean agreed) {
                // Without consent the splash screen stays up; it is hidden only after agreement.
                if (agreed) {
                    SplashScreen.hide(MainActivity.this);
                }
            }
        };
    }

    @Override
    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shown before super.onCreate so the splash is up while the base class starts.
        SplashScreen.show(this, R.style.SplashScreenTheme, false);
        getWindow().setBackgroundDrawable(null);
        // Passing null drops any saved state, so a recreated activity always starts fresh.
        super.onCreate(null);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        super.requestPermissions(permissions, requestCode, listener);

        // message 1: permissions were requested, handled by PermissionHandler
        Message message = Message.obtain();
        message.what = 1;
        message.obj = PermissionParse.parsePermissions(permissions);
        // Delayed by 300 ms so that a result arriving sooner cancels it; a result at 100 ms means
        // message 1 is never delivered.
        mHandler.sendMessageDelayed(message, 300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // message 2: permission result arrived, handled by PermissionHandler
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none are handled once the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected String getFlipperClassName() {
        return "cn.solbedor.laborx.ReactNativeFlipper";
    }

    @Override
    protected String getModuleName() {
        // Must equal the component name registered on the JS side.
        return "LaborxApp";
    }

    @Override
    protected String getJSMainModulePath() {
        return "index";
    }

    @Override
    protected Bundle getInitialProperties() {
        // No initial props are passed to the root component.
        return null;
    }

    @Override
    protected JSIModulePackage getJSIModulesPackage() {
        return null;
    }
}
