package com.gardatix.antifake;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class checkEmulator {

    /**
     * Device files that only the QEMU-based emulators have.
     */
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so"
    };

    /**
     * True when the build properties name an emulator image or its virtual hardware (goldfish,
     * ranchu, VirtualBox), or a QEMU device file exists.
     */
    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.equals("google_sdk")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.HARDWARE.contains("vbox86")) {
            return true;
        }
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
