package com.welvetia.rn.bdmap.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;

public class GpsUtils {
    /**
     * Checks only the GPS provider, so this is false when only network location is on.
     */
    public static boolean isGPSEnable(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // 返回 Gps 是否可用
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Needs a current Activity for the dialog. The callback only reports which button was pressed
     * (a cancel by the back button or a tap outside counts as 取消), not whether location was then
     * turned on.
     */
    public static void showGpsDialog(ReactApplicationContext context, SimpleCallback<Boolean> callback) {
        String appName = context.getString(context.getApplicationInfo().labelRes);
        new AlertDialog.Builder(context.getCurrentActivity())
                .setMessage("打开\"定位服务\"，来允许\"" + appName + "\"确定您的位置")
                .setPositiveButton("确定", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Required because the start is made from the application context, not from an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Falls back to the general settings screen if the location settings
                        // screen cannot be opened.
                        intent.setAction(Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                    callback.onSuccess(true);
                })
                .setNegativeButton("取消", ((dialog, which) -> {
                    callback.onError("未打开定位服务,无法获取你的位置信息");
                }))
                .setOnCancelListener(dialog -> callback.onError("未打开定位服务,无法获取你的位置信息"))
                .show();
    }
}
