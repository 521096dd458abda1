package com.gardatix.antifake;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gardatix.IRemoteService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The service that checkMagisk binds. Each answer is 1 when the trace is found on the device and
 * 0 when not.
 */
public class RemoteService extends Service {

    /**
     * The usual places of a su binary.
     */
    static final String[] SU_DIRS = {
            "/sbin/", "/system/bin/", "/system/xbin/", "/system/sbin/", "/system/bin/failsafe/",
            "/vendor/bin/", "/su/bin/", "/data/local/", "/data/local/bin/", "/data/local/xbin/"
    };

    private static final String MOUNTS = "/proc/self/mountinfo";

    private final IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public int haveSu() {
            for (String dir : SU_DIRS) {
                if (new File(dir, "su").exists()) {
                    return 1;
                }
            }
            return 0;
        }

        /**
         * Magisk's own tmpfs and mirrors, which MagiskHide is meant to take out of the app's mounts.
         */
        @Override
        public int haveMagiskHide() {
            return mountsContain(".magisk", " magisk ") ? 1 : 0;
        }

        /**
         * Files of Magisk modules mounted over the system.
         */
        @Override
        public int haveMagicMount() {
            return mountsContain("/adb/modules") ? 1 : 0;
        }
    };

    private static boolean mountsContain(String... traces) {
        try (BufferedReader reader = new BufferedReader(new FileReader(MOUNTS))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String trace : traces) {
                    if (line.contains(trace)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
