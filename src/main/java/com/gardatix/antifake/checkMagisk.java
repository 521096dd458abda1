/*
 * Binds to RemoteService and reads three integer flags from it over a binder interface, then
 * exposes each as a boolean that is true only when the service returned 1. Results arrive
 * asynchronously in onServiceConnected, so every getter reads false until that callback has run.
 * Callers must call bindRemoteService first and unbindRemoteService with a context when done.
 */
package com.gardatix.antifake;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.gardatix.IRemoteService;

public class checkMagisk {
    private final String tag = "MagiskDetector";

    /**
     * Each flag starts at 0 and changes only through onServiceConnected.
     */
    private Integer su = 0;
    private Integer magicMount  = 0;
    private Integer magiskHide  = 0;


    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IRemoteService magiskService = IRemoteService.Stub.asInterface(service);
            try {
                // If a call throws RemoteException, the flags after it keep their earlier values.
                su = magiskService.haveSu();
                magicMount = magiskService.haveMagicMount();
                magiskHide = magiskService.haveMagiskHide();
            } catch (RemoteException e) {
                Log.e(tag, "RemoteException", e);
            }
        }

        @Override
        public void onNullBinding(ComponentName name) {
        }
    };

    /**
     * A null context is ignored. Bind failures are only logged, and the flags stay at 0.
     */
    public void bindRemoteService(Context context) {
        if (context != null) {
            final Intent intent = new Intent(context, RemoteService.class);
            try {
                // BIND_AUTO_CREATE starts the service if it is not already running.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.e(getClass().getName(),
                        e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            }
        }
    }

    public void unbindRemoteService(Context context) {
        if (context != null) {
            context.unbindService(connection);
        }
    }

    public boolean getHasSu() {
        // Comparing the Integer with 1 unboxes it, so 0, or any value other than 1, reads as
        // false.
        return su == 1;
    }

    public boolean getMagicMount() {
        return magicMount == 1;
    }

    public boolean getMagiskHide() {
        return magiskHide == 1;
    }
}
