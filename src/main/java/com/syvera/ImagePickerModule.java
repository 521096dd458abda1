/*
 * Exposes media-library queries and a storage-permission check to JavaScript as the RNImagePicker
 * module. Each query method starts a new thread, reads the "type" key and forwards the call to the
 * shared image or video scanner, then resolves the promise with the result; "all" requests combine
 * both. A permission request goes through the current activity: requestPermission stores a
 * callback in mCallbacks under the current mRequestCode, and onRequestPermissionsResult later
 * finds it by that code, invokes it with the grant results and the activity, and removes it.
 */
package com.syvera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.SparseArray;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@ReactModule(name = ImagePickerModule.NAME)
public class ImagePickerModule extends ReactContextBaseJavaModule implements PermissionListener {
  public static final String NAME = "RNImagePicker";

  private final ReactApplicationContext reactContext;
  private ImageScanner imageScanner;
  private VideoScanner videoScanner;
  /**
   * The next request code. It is incremented after each request so pending callbacks never share a
   * key: the first request uses 0 and the second uses 1.
   */
  private int mRequestCode = 0;
  /**
   * Holds pending permission callbacks keyed by request code; requestPermission fills it and
   * onRequestPermissionsResult drains it.
   */
  private final SparseArray<Callback> mCallbacks;

  public ImagePickerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    this.mCallbacks = new SparseArray<>();
    ContentResolver resolver = reactContext.getContentResolver();
    // Both scanners share one content resolver for the module's lifetime, and the worker threads
    // of every later call use them.
    imageScanner = new ImageScanner(resolver);
    videoScanner = new VideoScanner(resolver);
  }

  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The callback stored under this code receives the raw grant array and the activity, which is
    // the order the callback in requestPermission casts them back in.
    Callback callback = mCallbacks.get(requestCode);
    callback.invoke(grantResults, getPermissionAwareActivity());
    mCallbacks.remove(requestCode);
    // Returns true once no request is pending, which tells the activity it may drop this listener;
    // while requests are outstanding, it stays registered.
    return mCallbacks.size() == 0;
  }
  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Resolves true at once when storage read access is already granted; otherwise it asks the user
   * and resolves with the outcome, never rejecting.
   */
  @ReactMethod
  public void authorizationCheck(Promise promise) {
    String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
    if (checkPermission(permission)) {
      promise.resolve(true);
      return;
    } else {
      requestPermission(permission, promise);
      return;
    }
  }


  private boolean checkPermission(String permission) {
    Context context = getReactApplicationContext().getBaseContext();
    // checkSelfPermission does not exist before Marshmallow, so older versions check by this
    // process's pid and uid.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      int result = context.checkPermission(permission, Process.myPid(), Process.myUid());
      return result == PackageManager.PERMISSION_GRANTED;
    } else {
      int result = context.checkSelfPermission(permission);
      return result == PackageManager.PERMISSION_GRANTED;
    }
  }

  private void requestPermission(String permission, Promise promise) {
    // Checked again because the callback below re-enters this method to retry, and by then the
    // permission may already be granted.
    if (checkPermission(permission)) {
      promise.resolve(true);
      return;
    } else {
      try {
        PermissionAwareActivity activity = getPermissionAwareActivity();
        Callback callback = new Callback() {
          @Override
          public void invoke(Object... args) {
            // Only the first grant result matters because a single permission was requested. An
            // empty array, as from a cancelled request, counts as denied.
            int[] results = (int[])args[0];
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
              promise.resolve(true);
              return;
            }
            PermissionAwareActivity activity = (PermissionAwareActivity) args[1];
            // When the system says a rationale should be shown, the request is sent again under a
            // new request code; otherwise the promise resolves false.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
              requestPermission(permission, promise);
              return;
            }

            promise.resolve(false);
          }
        };
        // The callback is stored before the request is sent so that onRequestPermissionsResult can
        // find it under the same code.
        mCallbacks.put(mRequestCode, callback);
        activity.requestPermissions(new String[]{ permission }, mRequestCode, this);
        mRequestCode++;
        return;
      } catch (IllegalStateException ex) {
      }

      // Reached only when getPermissionAwareActivity threw before anything was stored; the caller
      // then gets false instead of an error.
      promise.resolve(false);
      return;
    }
  }

  @ReactMethod
  public void getAllAssets(final ReadableMap args, final Promise promise) {
    // The scanner's MediaStore queries run on this new thread, and the promise is resolved from
    // it.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String type = args.getString("type");
        // Any type other than "photo", "video" or "all" resolves an empty map rather than an
        // array.
        switch (type) {
          case "photo": {
            promise.resolve(imageScanner.getAllAssets(args));
            break;
          }
          case "video": {
            promise.resolve(videoScanner.getAllAssets(args));
            break;
          }
          case "all": {
            // Photo albums come first, and video albums are appended after them without
            // re-sorting; each video entry is copied into a new map before it is pushed.
            WritableArray images = imageScanner.getAllAssets(args);
            WritableArray videos = videoScanner.getAllAssets(args);
            int size = videos.size();
            for (int i = 0; i < size; i++) {
              ReadableMap item = videos.getMap(i);
              if (item != null) {
                WritableMap itemCopy = Arguments.createMap();
                itemCopy.merge(item);
                images.pushMap(itemCopy);
              }
            }
            promise.resolve(images);
            break;
          }
          default: {
            promise.resolve(Arguments.createMap());
            break;
          }
        }
      }
    }).start();
  }

  @ReactMethod
  public void readPhotosByAsset(final ReadableMap args, final Promise promise) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String type = args.getString("type");
        // Only "photo" and "video" are handled here; "all" falls through to the default and
        // resolves an empty map.
        switch (type) {
          case "photo": {
            promise.resolve(imageScanner.readPhotosByAsset(args));
            break;
          }
          case "video": {
            promise.resolve(videoScanner.readPhotosByAsset(args));
            break;
          }
          default: {
            promise.resolve(Arguments.createMap());
            break;
          }
        }
      }
    }).start();
  }

  @ReactMethod
  public void readPhotosByDefaultAsset(final ReadableMap args, final Promise promise) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String type = args.getString("type");
        switch (type) {
          case "photo": {
            promise.resolve(imageScanner.readPhotosByDefaultAsset(args));
            break;
          }
          case "video": {
            promise.resolve(videoScanner.readPhotosByDefaultAsset(args));
            break;
          }
          case "all": {
            WritableArray images = imageScanner.readPhotosByDefaultAsset(args);
            WritableArray videos = videoScanner.readPhotosByDefaultAsset(args);
            int size = videos.size();
            for (int i = 0; i < size; i++) {
              ReadableMap item = videos.getMap(i);
              if (item != null) {
                WritableMap itemCopy = Arguments.createMap();
                itemCopy.merge(item);
                images.pushMap(itemCopy);
              }
            }

            // WritableArray has no sort, so the maps are moved into a Java list for sorting and
            // then copied back into a new array.
            ArrayList<ReadableMap> asList = new ArrayList<ReadableMap>();
            for (int i = 0; i < images.size(); i++) {
              asList.add(images.getMap(i));
            }

            // Newest first by creation date
            Collections.sort(asList, new Comparator<ReadableMap>() {
              @Override
              public int compare(ReadableMap first, ReadableMap second) {
                double secondDate = second.getDouble("creationDate");
                double firstDate = first.getDouble("creationDate");
                // Subtracting first from second puts larger creationDate values first. For
                // example, first 1600 and second 1700 gives 100, so second sorts ahead of first.
                return (int)secondDate - (int)firstDate;
              }
            });

            WritableArray assetArray = Arguments.createArray();
            for (ReadableMap map: asList) {
              WritableMap writeMap = Arguments.createMap();
              writeMap.merge(map);
              assetArray.pushMap(writeMap);
            }

            promise.resolve(assetArray);
            break;
          }
          default: {
            promise.resolve(Arguments.createMap());
            break;
          }
        }
      }
    }).start();
  }

  @ReactMethod
  public void getAssetItemDetail(final ReadableMap item, final ReadableMap options, final Promise promise) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Dispatches on the type that the listing scanner stored in the item; options is passed
        // through unchanged.
        String type = item.getString("type");
        switch (type) {
          case "photo": {
            promise.resolve(imageScanner.getAssetItemDetail(item, options));
            break;
          }
          case "video": {
            promise.resolve(videoScanner.getAssetItemDetail(item, options));
            break;
          }
          default: {
            promise.resolve(Arguments.createMap());
            break;
          }
        }
      }
    }).start();
  }

  @ReactMethod
  public void getAssetItemsDetail(final ReadableArray items, final ReadableMap options, final Promise promise) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        int size = items.size();
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < size; i++) {
          ReadableMap item = items.getMap(i);
          // Items of any other type are skipped, so the result can be shorter than the input:
          // [photo, other, video] yields two maps, in input order.
          String type = item.getString("type");
          switch (type) {
            case "photo": {
              array.pushMap(imageScanner.getAssetItemDetail(item, options));
              break;
            }
            case "video": {
              array.pushMap(videoScanner.getAssetItemDetail(item, options));
              break;
            }
          }
        }
        promise.resolve(array);
      }
    }).start();
  }

  /**
   * Throws IllegalStateException when no activity is attached or the activity cannot request
   * permissions; requestPermission catches this and resolves false.
   */
  private PermissionAwareActivity getPermissionAwareActivity() {
    Activity activity = getCurrentActivity();
    if(activity == null) {
      throw new IllegalStateException("");
    } else if(!(activity instanceof PermissionAwareActivity)) {
      throw new IllegalStateException("");
    } else {
      return (PermissionAwareActivity)activity;
    }
  }
}
