/*
 * Shows a picture fetched from a url. Each setNetImageUrl call starts its own thread, which
 * downloads and decodes the bitmap and then posts it to the main looper, because only that thread
 * may change the view.
 */
package com.reactlibrary.imagehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that shows the image at a url, loaded off the main thread.
 */
public class NetImageView extends ImageView {

  public NetImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Calls are not ordered against each other, so when two loads overlap, the one that finishes
   * last sets the image.
   */
  public void setNetImageUrl(final String url) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try (InputStream in = new URL(url).openStream()) {
          // decodeStream returns null for data it cannot decode, and that null is then passed to
          // setImageBitmap.
          final Bitmap bitmap = BitmapFactory.decodeStream(in);
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              setImageBitmap(bitmap);
            }
          });
        } catch (Exception e) {
          Log.w("NetImageView", "cannot load " + url, e);
        }
      }
    }).start();
  }
}
