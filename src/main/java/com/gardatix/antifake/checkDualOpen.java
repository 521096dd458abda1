package com.gardatix.antifake;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class checkDualOpen {

    /**
     * Fake-location and multi-open (clone) apps; checkDualPackages reports any of them installed.
     */
    private static final String[] DUAL_PACKAGES = {
            "com.lexa.fakegps",
            "com.incorporateapps.fakegps.fre",
            "com.blogspot.newapphorizons.fakegps",
            "com.theappninjas.gpsjoystick",
            "com.rosteam.gpsemulator",
            "ru.gavrikov.mocklocations",
            "com.txy.anywhere",
            "com.lbe.parallel.intl",
            "com.parallel.space.lite",
            "com.excelliance.dualaid",
            "com.qihoo.magic",
            "com.bly.dkplat",
            "com.ludashi.dualspace",
            "com.polestar.multiaccount",
            "com.lody.virtual",
            "io.va.exposed"
    };

    /**
     * User 999 is where the systems' own "dual apps" keep the clones.
     */
    private static final Pattern DATA_DIR = Pattern.compile("^/data/(?:data|user/(\\d+))/([^/]+)");

    /**
     * True when the app runs in a cloned or multi-open space: its data directory is a clone user's
     * or lies inside another app's directory, or its process bears another app's name.
     */
    public static boolean checkDualOpen() {
        Context context = Utils.getApp();
        String packageName = context.getPackageName();
        Matcher matcher = DATA_DIR.matcher(context.getApplicationInfo().dataDir);
        if (matcher.find() && ("999".equals(matcher.group(1)) || !packageName.equals(matcher.group(2)))) {
            return true;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    // Our processes are named <package> or <package>:<name>
                    return !process.processName.equals(packageName) && !process.processName.startsWith(packageName + ":");
                }
            }
        }
        return false;
    }

    /**
     * True when one of DUAL_PACKAGES is installed.
     */
    public static boolean checkDualPackages() {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        for (String packageName : DUAL_PACKAGES) {
            try {
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
