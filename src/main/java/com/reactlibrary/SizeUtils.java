package com.reactlibrary;

import android.content.res.Resources;

public class SizeUtils {
  private SizeUtils() {}

  /** Converts dp to whole pixels with the device's density, rounding to the nearest pixel. */
  public static int dp2px(float dpValue) {
    return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
  }
}
