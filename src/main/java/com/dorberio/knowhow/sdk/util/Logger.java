package com.dorberio.knowhow.sdk.util;

import android.util.Log;

import com.dorberio.knowhow.sdk.api.Dorberio;

/**
 * Writes only when debug mode is on, at debug level under the DORBERIO_SDK_LOG tag; otherwise the
 * message is dropped.
 */
public class Logger {
  public static void log(String message) {
    if (Dorberio.isDebugMode()) {
      Log.d("DORBERIO_SDK_LOG", message);
    }
  }
}
