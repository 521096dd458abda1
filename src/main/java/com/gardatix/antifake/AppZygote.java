/*
 * Loads the native library named vvb2060 in the app zygote, so processes forked from it start with
 * it loaded.
 */
package com.gardatix.antifake;

import android.app.ZygotePreload;
import android.content.pm.ApplicationInfo;

public class AppZygote implements ZygotePreload {
    @Override
    public void doPreload(ApplicationInfo appInfo) {
        System.loadLibrary("vvb2060");
    }
}
