/*
 * Derives a lowercase channel label from the device manufacturer and reads the analytics key from
 * the app manifest metadata. getChannel folds several manufacturer spellings into four fixed
 * labels and otherwise returns the manufacturer itself.
 */
package cn.solbedor.mobile.umeng.utils;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.MetaDataUtils;

import java.util.Locale;

public class UmengUtils {

  public static String getChannel() {
    // Lowercased with Locale.ROOT so the substring tests below do not depend on the device
    // language.
    String channel = DeviceUtils.getManufacturer().toLowerCase(Locale.ROOT);
    if (channel.contains("vivo")) {
      return "vivo";
    }
    // The checks run in order and match substrings, so a manufacturer containing tokens of several
    // groups gets the first group's label; short tokens such as "pc" match anywhere in the name.
    if (channel.contains("oppo") || channel.contains("realme") || channel.contains("pc") || channel.contains("pd") || channel.contains("pe") || channel.contains("pf") || channel.contains("pg") || channel.contains("oneplus")) {
      return "oppo";
    }
    if (channel.contains("huawei") || channel.contains("honor") || channel.contains("hinova") || channel.contains("荣耀") || channel.contains("华为") || channel.contains("畅享") || channel.contains("any") || channel.contains("cma") || channel.contains("koz") || channel.contains("nth") || channel.contains("vne")) {
      return "huawei";
    }
    if (channel.contains("xiaomi") || channel.contains("redmi") || channel.contains("blackshark") || channel.contains("rmx")) {
      return "xiaomi";
    }

    // Any other manufacturer is returned as lowercase text, e.g. "Samsung" becomes "samsung".
    return channel;
  }

  public static String getKey() {
    // Read from the application's manifest metadata under "UMENG_KEY".
    String key = MetaDataUtils.getMetaDataInApp("UMENG_KEY");
    if (TextUtils.isEmpty(key)) {
      Log.e("UMLog", "在App目录下build.gradle中没有配置UMENG_KEY");
    }
    // An empty or missing key is logged but still returned, so callers must handle an empty or
    // null value.
    return key;
  }
}
