/*
 * Declares the four media queries that ImageScanner implements and ImagePickerModule calls: album
 * list, album contents, full listing and single-asset detail.
 */
package com.syvera;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

interface Scanner {
  WritableArray getAllAssets(ReadableMap options);
  WritableArray readPhotosByAsset(ReadableMap options);
  WritableArray readPhotosByDefaultAsset(ReadableMap options);
  WritableMap getAssetItemDetail(ReadableMap item, ReadableMap options);
}
