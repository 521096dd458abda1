// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react.modules.core;

public interface PermissionListener {
  boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
