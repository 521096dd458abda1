/*
 * Builds a Bundle of a "title" and a "desc" that explain a set of Android permission strings to
 * the user. Each permission is mapped to a localized title and description through two parallel
 * switches that group related permissions, for example all calendar or all Bluetooth permissions,
 * under one shared string resource. Duplicates collapse through a HashSet, so a request for
 * several permissions of one group yields that group's text once. Because a HashSet is used, the
 * order of the joined groups is not fixed.
 */
package cn.solbedor.mobile.permissions.explain;

import android.os.Bundle;
import android.util.Log;

import cn.solbedor.mobile.permissions.R;

import com.blankj.utilcode.util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;

public class PermissionParse {

  /**
   * Result keys are "title" and "desc"; both are built from the same array independently.
   */
  public static Bundle parsePermissions(String[] permission) {
    Bundle bundle = new Bundle();
    bundle.putString("title", getPermissionTitle(permission));
    bundle.putString("desc", getPermissionDesc(permission));
    return bundle;
  }

  private static String getPermissionTitle(String[] permissions) {
    String[] titles = new String[permissions.length];
    for (int i = 0; i < permissions.length; i++) {
      titles[i] = permission2title(permissions[i]);
    }
    // Collapses repeats: READ_CALENDAR plus WRITE_CALENDAR give the calendar title once.
    HashSet<String> titleSet = new HashSet<>(Arrays.asList(titles));
    // An unmapped permission has an empty title and adds nothing.
    titleSet.remove("");
    // With CAMERA and READ_CALENDAR the two titles are joined by "、" in HashSet order and followed
    // by the suffix; an empty array or only unmapped permissions leaves just the suffix.
    return String.join("、", titleSet) + "权限使用说明";
  }

  private static String getPermissionDesc(String[] permissions) {
    String[] descs = new String[permissions.length];
    for (int i = 0; i < permissions.length; i++) {
      // Each requested permission string is logged at warning level under the tag "info" before it
      // is mapped.
      Log.w("info", permissions[i]);
      descs[i] = permission2desc(permissions[i]);
    }
    // Descriptions are concatenated with no separator; empty strings from unmapped permissions
    // stay in the set but add no characters, so an all-unmapped input gives "".
    return String.join("", new HashSet<>(Arrays.asList(descs)));
  }

  /**
   * A switch on a String throws NullPointerException for a null element, so callers must pass
   * non-null permission names.
   */
  private static String permission2title(String permission) {
    switch (permission) {
      // The case groups here must stay identical to those in permission2desc, or a title would
      // appear without its description or the reverse.
      case "android.permission.READ_CALENDAR":
      case "android.permission.WRITE_CALENDAR":
        return StringUtils.getString(R.string.permission_calendar_title);
      case "android.permission.BLUETOOTH_CONNECT":
      case "android.permission.BLUETOOTH":
      case "android.permission.BLUETOOTH_ADMIN":
      case "android.permission.BLUETOOTH_PRIVILEGED":
      case "android.permission.BLUETOOTH_ADVERTISE":
      case "android.permission.BLUETOOTH_SCAN":
        return StringUtils.getString(R.string.permission_bluetooth_title);
      case "android.permission.WRITE_CONTACTS":
      case "android.permission.GET_ACCOUNTS":
      case "android.permission.READ_CONTACTS":
        return StringUtils.getString(R.string.permission_contacts_title);
      case "android.permission.ACCESS_BACKGROUND_LOCATION":
      case "android.permission.ACCESS_MEDIA_LOCATION":
      case "android.permission.ACCESS_COARSE_LOCATION":
      case "android.permission.ACCESS_FINE_LOCATION":
        return StringUtils.getString(R.string.permission_location_title);
      case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
      case "android.permission.READ_EXTERNAL_STORAGE":
      case "android.permission.READ_MEDIA_IMAGES":
      case "android.permission.READ_MEDIA_AUDIO":
      case "android.permission.READ_MEDIA_VIDEO":
      case "android.permission.WRITE_EXTERNAL_STORAGE":
        return StringUtils.getString(R.string.permission_storage_title);
      case "android.permission.CAMERA":
        return StringUtils.getString(R.string.permission_camera_title);
      case "android.permission.REQUEST_INSTALL_PACKAGES":
        return StringUtils.getString(R.string.permission_install_title);
      case "android.permission.READ_CALL_LOG":
      case "android.permission.READ_PHONE_STATE":
      case "android.permission.CALL_PHONE":
      case "android.permission.WRITE_CALL_LOG":
      case "android.permission.USE_SIP":
      case "android.permission.PROCESS_OUTGOING_CALLS":
        return StringUtils.getString(R.string.permission_phone_title);
      case "android.permission.POST_NOTIFICATIONS":
        return StringUtils.getString(R.string.permission_push_title);
      case "android.permission.RECORD_AUDIO":
        return StringUtils.getString(R.string.permission_audio_title);
      case "android.permission.READ_SMS":
      case "android.permission.RECEIVE_WAP_PUSH":
      case "android.permission.RECEIVE_MMS":
      case "android.permission.RECEIVE_SMS":
      case "android.permission.SEND_SMS":
        return StringUtils.getString(R.string.permission_sms_title);
      // Unmapped permissions yield an empty string, which getPermissionTitle drops from the set.
      default:
        return "";
    }
  }

  /**
   * Mirrors permission2title case for case, returning the description resource of the same group;
   * unmapped names return "" and leave the joined description unchanged.
   */
  private static String permission2desc(String permission) {
    switch (permission) {
      case "android.permission.READ_CALENDAR":
      case "android.permission.WRITE_CALENDAR":
        return StringUtils.getString(R.string.permission_calendar_desc);
      case "android.permission.BLUETOOTH_CONNECT":
      case "android.permission.BLUETOOTH":
      case "android.permission.BLUETOOTH_ADMIN":
      case "android.permission.BLUETOOTH_PRIVILEGED":
      case "android.permission.BLUETOOTH_ADVERTISE":
      case "android.permission.BLUETOOTH_SCAN":
        return StringUtils.getString(R.string.permission_bluetooth_desc);
      case "android.permission.WRITE_CONTACTS":
      case "android.permission.GET_ACCOUNTS":
      case "android.permission.READ_CONTACTS":
        return StringUtils.getString(R.string.permission_contacts_desc);
      case "android.permission.ACCESS_BACKGROUND_LOCATION":
      case "android.permission.ACCESS_MEDIA_LOCATION":
      case "android.permission.ACCESS_COARSE_LOCATION":
      case "android.permission.ACCESS_FINE_LOCATION":
        return StringUtils.getString(R.string.permission_location_desc);
      case "android.permission.READ_MEDIA_VISUAL_USER_SELECTED":
      case "android.permission.READ_EXTERNAL_STORAGE":
      case "android.permission.READ_MEDIA_IMAGES":
      case "android.permission.READ_MEDIA_AUDIO":
      case "android.permission.READ_MEDIA_VIDEO":
      case "android.permission.WRITE_EXTERNAL_STORAGE":
        return StringUtils.getString(R.string.permission_storage_desc);
      case "android.permission.CAMERA":
        return StringUtils.getString(R.string.permission_camera_desc);
      case "android.permission.REQUEST_INSTALL_PACKAGES":
        return StringUtils.getString(R.string.permission_install_desc);
      case "android.permission.READ_CALL_LOG":
      case "android.permission.READ_PHONE_STATE":
      case "android.permission.CALL_PHONE":
      case "android.permission.WRITE_CALL_LOG":
      case "android.permission.USE_SIP":
      case "android.permission.PROCESS_OUTGOING_CALLS":
        return StringUtils.getString(R.string.permission_phone_desc);
      case "android.permission.POST_NOTIFICATIONS":
        return StringUtils.getString(R.string.permission_push_desc);
      case "android.permission.RECORD_AUDIO":
        return StringUtils.getString(R.string.permission_audio_desc);
      case "android.permission.READ_SMS":
      case "android.permission.RECEIVE_WAP_PUSH":
      case "android.permission.RECEIVE_MMS":
      case "android.permission.RECEIVE_SMS":
      case "android.permission.SEND_SMS":
        return StringUtils.getString(R.string.permission_sms_desc);
      default:
        return "";
    }
  }
}
