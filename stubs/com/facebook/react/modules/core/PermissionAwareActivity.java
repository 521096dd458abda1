// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
  boolean shouldShowRequestPermissionRationale(String permission);

  void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
