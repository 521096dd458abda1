/*
 * Exposes a React Native module that schedules a daily local push through WorkManager.
 * startPushTask converts the JS config to a PushConfigModel, cancels all work under the worker's
 * tag and, if the config is enabled, enqueues one delayed one-time request. The worker enqueues
 * the next day's request itself by calling executeWorkManager again. stopPushTask cancels by the
 * same tag.
 */
package cn.solbedor.mobile.localpush;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import cn.solbedor.mobile.localpush.model.PushConfigModel;
import cn.solbedor.mobile.localpush.utils.TransformUtils;
import cn.solbedor.mobile.localpush.worker.NotificationWorker;

import com.blankj.utilcode.util.SPUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class LocalPushModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    /**
     * Preference key for the first-push flag; it defaults to true and is set to false the first
     * time a daily slot is found already past.
     */
    private static final String KEY_FIRST_PUSH = "key_first_push";

    public LocalPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module under this name.
        return "LocalPush";
    }

    @ReactMethod
    public void multiply(int a,int b,Promise promise) {
        // Resolves with the int product, which wraps on overflow.
        promise.resolve(a*b);
    }

    @ReactMethod
    public void startPushTask(ReadableMap pushConfig) {
        //取消掉所有正在执行的推送
        cancelWorkManager();
        PushConfigModel pushConfigModel = TransformUtils.readableMap2Object(pushConfig, PushConfigModel.class);
        // Cancelling before the enable check means a disabled config still stops any pending push.
        if(!pushConfigModel.isEnable()){
            return;
        }
        executeWorkManager(this.reactContext, pushConfigModel);
    }

    private void cancelWorkManager() {
        WorkManager.getInstance(this.reactContext).cancelAllWorkByTag(NotificationWorker.TAG);
    }

    public static void executeWorkManager(Context context, PushConfigModel pushConfigModel) {
        //获取当前时间
        Calendar currentCalendar = Calendar.getInstance();
        //1.获取每天推送的时刻
        Calendar dailyTimeCalendar = Calendar.getInstance();
        // dailyExecuteTime must hold three colon-separated numbers for hours, minutes and seconds,
        // e.g. "08:30:00"; fewer parts throw on the array index.
        String[] times = pushConfigModel.getDailyExecuteTime().split(":");
        dailyTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
        dailyTimeCalendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
        dailyTimeCalendar.set(Calendar.SECOND, Integer.parseInt(times[2]));
        dailyTimeCalendar.set(Calendar.MILLISECOND, 0);
        //2.如果每天的推送时刻已经过去
        if (dailyTimeCalendar.before(currentCalendar)) {
            //如果是第一次推送，则立马发起推送，否则24小时后推送
            boolean isFirstPush = SPUtils.getInstance().getBoolean(KEY_FIRST_PUSH, true);
            if (isFirstPush) {
                SPUtils.getInstance().put(KEY_FIRST_PUSH, false);
                // Example: slot 08:30:00 and now 09:00. On a first push the present time is used,
                // giving a delay of about zero; later calls move the slot to tomorrow 08:30, a
                // delay of 23.5 hours.
                dailyTimeCalendar = Calendar.getInstance();
            } else {
                dailyTimeCalendar.add(Calendar.HOUR_OF_DAY, 24);
            }
        }
        long currentTime = currentCalendar.getTimeInMillis();
        long execTime = dailyTimeCalendar.getTimeInMillis();
        // If the slot is still ahead today, e.g. 08:30 with now at 07:00, the delay is 1.5 hours
        // and the flag is left untouched.
        long delayTime = execTime - currentTime;

        //启动worker来执行推送任务
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .addTag(NotificationWorker.TAG)
                .setInputData(new Data.Builder().putAll(TransformUtils.object2map(pushConfigModel)).build())
                .setInitialDelay(delayTime, TimeUnit.MILLISECONDS)
                .build();

        WorkManager.getInstance(context).enqueue(workRequest);
    }


    @ReactMethod
    public void stopPushTask() {
        cancelWorkManager();
    }



}
