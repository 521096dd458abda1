/*
 * Provides the RNAssetImage native view, an ImageView that shows the MediaStore thumbnail of the
 * asset given in its asset prop. Setting the prop starts an AsyncTask that loads a photo or video
 * mini thumbnail by id on a background thread. The task then sets the thumbnail on the view,
 * center-cropped, on the main thread. Loading uses the context saved by the most recent
 * createViewInstance.
 */
package com.syvera;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nonnull;

public class ReactImageManager extends SimpleViewManager<ImageView> {
  private static final String REACT_CLASS = "RNAssetImage";
  /**
   * Overwritten by each newly created view; background tasks read it when they run.
   */
  private ThemedReactContext mContext;
  private ReactApplicationContext mCallerContext;

  ReactImageManager(ReactApplicationContext reactContext) {
    mCallerContext = reactContext;
  }

  @Override
  protected ImageView createViewInstance(ThemedReactContext reactContext) {
    mContext = reactContext;
    return new ImageView(reactContext);
  }

  @Override
  protected void onAfterUpdateTransaction(ImageView view) {
    super.onAfterUpdateTransaction(view);
  }

  @ReactProp(name = "asset")
  public void setAsset(final ImageView view, final ReadableMap asset) {

   // A null prop leaves whatever image the view already shows.
   if (asset == null) {
     return;
   }

    new AsyncTask<ReadableMap, Integer, Bitmap>() {

      @Override
      protected Bitmap doInBackground(ReadableMap... assets) {
        Bitmap bitmap = null;
        try {
          long identifier = (long)assets[0].getDouble("identifier");
          String type = assets[0].getString("type");

          if ("photo".equals(type)) {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), identifier, MediaStore.Images.Thumbnails.MINI_KIND, null);
          } else if ("video".equals(type)) {
            bitmap =  MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), identifier, MediaStore.Video.Thumbnails.MINI_KIND, null);
          }
        } catch (Exception e) {
        }
        // Returns null on any failure or for a type other than photo or video.
        return bitmap;
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null bitmap leaves the view unchanged.
        if (bitmap != null) {
          view.setCropToPadding(true);
          view.setScaleType(ImageView.ScaleType.CENTER_CROP);
          view.setImageBitmap(bitmap);
        }
      }
    }.execute(asset);
  }

  @Override
  @Nonnull
  public String getName() {
    return REACT_CLASS;
  }
}
