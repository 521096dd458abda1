package com.reactlibrary;

public class SizeUtils {
  private SizeUtils() {}

  /** Converts dp to whole pixels with the device's density, rounding to the nearest pixel. */
  public static int dp2px(float dpValue) {
    return com.blankj.utilcode.util.SizeUtils.dp2px(dpValue);
  }
}
