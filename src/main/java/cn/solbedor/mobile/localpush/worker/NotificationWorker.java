/*
 * Runs a scheduled daily push and then schedules the next one. doWork rebuilds the PushConfigModel
 * from the request's input data. If the app is visible and has a live React context, it sends the
 * model to JS as an event; otherwise it posts a notification whose tap reaches
 * NotificationReceiver. Either way it calls executeWorkManager again, so one-time requests chain
 * into a daily cycle until the tag is cancelled.
 */
package cn.solbedor.mobile.localpush.worker;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cn.solbedor.mobile.localpush.LocalPushModule;
import cn.solbedor.mobile.localpush.model.PushConfigModel;
import cn.solbedor.mobile.localpush.receiver.NotificationReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;

public class NotificationWorker extends Worker {
    /**
     * Every request carries this tag, and cancellation in LocalPushModule matches on it.
     */
    public static final String TAG = NotificationWorker.class.getSimpleName();

    private final Data inputData;

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.inputData = params.getInputData();
    }

    @NonNull
    @Override
    public Result doWork() {
        ReactContext reactContext = ((ReactApplication) Utils.getApp()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // executeWorkManager filled the input data from the same JSON map, so this round trip
        // restores the model's fields.
        PushConfigModel pushConfigModel = JSONObject.parseObject(JSON.toJSONString(inputData.getKeyValueMap()), PushConfigModel.class);
        boolean isForeground = AppUtils.isAppForeground();
        //如果app处于可视状态，拉起RN事件
        if (isForeground && null != reactContext) {
            // The background flag records which path delivered the push and is part of the map
            // that JS receives.
            pushConfigModel.setBackground(false);
            NotificationReceiver.dispatchEvent(reactContext, pushConfigModel);
        } else {
            pushConfigModel.setBackground(true);
            //显示推送通知
            showNotification(pushConfigModel);
        }
        //程序设计为：每天同一时刻执行，不论是否关闭
        LocalPushModule.executeWorkManager(getApplicationContext(), pushConfigModel);
        // For the call above, with the first-push flag already false, a run for slot 08:30:00 at
        // 08:30:00.2 finds today's slot past and waits just under 24 hours.
        return Result.success();
    }

    /**
     * 显示通知
     */
    public void showNotification(PushConfigModel pushConfigModel) {
        Intent broadcastIntent = new Intent(Utils.getApp(), NotificationReceiver.class);
        // PushConfigModel must be Serializable to go into this extra; the receiver checks
        // instanceof before using it.
        broadcastIntent.putExtra(NotificationReceiver.KEY_DATA, pushConfigModel);
        // With the fixed request code 100 and FLAG_UPDATE_CURRENT, the pending intent is reused
        // and its extras are replaced by the latest model.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Utils.getApp(), 100, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 0 makes a new notification replace one that is still shown; the same
        // pending intent serves as both the tap intent and the full-screen intent.
        NotificationUtils.notify(0, builder -> builder
                .setContentTitle(pushConfigModel.getTitle())
                .setContentText(pushConfigModel.getContent())
                .setTicker(pushConfigModel.getContent())
                .setSmallIcon(AppUtils.getAppIconId())
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true));
    }
}
