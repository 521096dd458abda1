/*
 * Exposes an ad SDK to React Native as the AdTencent module. init sets the SDK's privacy and
 * collection switches, initializes without starting, then starts it and settles the promise from
 * the start callbacks. rewardLoadAndShow turns a request map into a reward video ad, optionally
 * attaches server-side verification, and loads it. Its listener shows the ad once loaded, resolves
 * on close with whether a reward was earned and its transaction id, or rejects on an invalid ad or
 * an SDK error.
 */
package cn.solbedor.mobile.ad.tecent;

import android.text.TextUtils;

import cn.solbedor.mobile.ad.tecent.model.RewardReq;
import cn.solbedor.mobile.localpush.utils.TransformUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = AdTencentModule.NAME)
public class AdTencentModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AdTencent";

    /**
     * Passed as the Android context to the SDK calls.
     */
    public ReactApplicationContext mReactContext;

    public AdTencentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @ReactMethod
    public void init(String appId, Promise promise) {
        // All global settings are applied before initWithoutStart and start; every listed
        // identifier key is passed as false.
        GlobalSetting.setEnableCollectAppInstallStatus(true);
        Map<String, Boolean> map = new HashMap<>();
        map.put("mac_address", false);
        map.put("android_id", false);
        map.put("device_id", false);
        map.put("cell_id", false);
        map.put("mipaddr", false);
        map.put("wipaddr", false);
        GlobalSetting.setAgreeReadPrivacyInfo(map);
        Map<String, Boolean> convMap = new HashMap<>();
        convMap.put("soate", false);
        GlobalSetting.setConvOptimizeInfo(convMap);
        GDTAdSdk.initWithoutStart(mReactContext, appId);
        // The promise settles from these callbacks: true on a successful start, or rejected with
        // the start exception.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                promise.resolve(true);
            }

            @Override
            public void onStartFailed(Exception e) {
                promise.reject(e);
            }
        });
        // Runs straight after start is called, without waiting for onStartSuccess.
        GlobalSetting.setEnableMediationTool(true);
    }

    /**
     * Holds the latest ad and is replaced on each call; the listener reads this field because the
     * ad is not yet assigned while its listener is being built.
     */
    private RewardVideoAD mRewardVideoAD;

    @ReactMethod
    public void rewardLoadAndShow(ReadableMap map, final Promise promise) {
        // Copies the JS map into a RewardReq that supplies the post id and the optional user id
        // and custom data.
        RewardReq req = TransformUtils.readableMap2Object(map, RewardReq.class);
        mRewardVideoAD = new RewardVideoAD(mReactContext, req.getPostId(), new RewardVideoADListener() {
            // Per-ad state that stays false and empty unless onReward fires, so closing early
            // resolves with success false and an empty adKey.
            boolean rewarded = false;
            String adKey = "";

            @Override
            public void onADLoad() {
                // Shown only while the ad reports itself valid; otherwise the promise is rejected.
                if (mRewardVideoAD != null && mRewardVideoAD.isValid()) {
                    mRewardVideoAD.showAD();
                } else {
                    promise.reject("invalid", "广告无效或已过期");
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                rewarded = true;
                // transId is kept only when present; otherwise adKey stays empty even though
                // rewarded is true.
                if (map != null && map.get("transId") != null) {
                    adKey = (String) map.get("transId");
                }
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                // Resolving on close rather than on reward means the result carries the final
                // reward state.
                WritableMap writableMap = Arguments.createMap();
                writableMap.putBoolean("success", rewarded);
                writableMap.putString("adKey", adKey);
                promise.resolve(writableMap);
            }

            @Override
            public void onError(AdError adError) {
                // The numeric error code becomes a string to serve as the reject code.
                promise.reject(adError.getErrorCode() + "", adError.getErrorMsg());
            }
        });

        // Options are attached only when user id or custom data is non-empty, and each field only
        // if set; a user id alone yields options without custom data.
        if (!TextUtils.isEmpty(req.getUserId()) || !TextUtils.isEmpty(req.getCustomData())) {
            ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
            if (!TextUtils.isEmpty(req.getUserId())) {
                builder.setUserId(req.getUserId());
            }
            if (!TextUtils.isEmpty(req.getCustomData())) {
                builder.setCustomData(req.getCustomData());
            }
            mRewardVideoAD.setServerSideVerificationOptions(builder.build());
        }

        // Loading starts here; display happens later in onADLoad.
        mRewardVideoAD.loadAD();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
