// Part of the stand-in for React Native's host (not served: it needs its native JS engine): a source that is not a URI names a drawable (res:<id>).
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.net.Uri;

public class ImageSource {
  private final String mSource;
  private final Uri mUri;

  public ImageSource(Context context, String source) {
    mSource = source;
    Uri uri = Uri.parse(source);
    if (uri.getScheme() == null) {
      int id = context.getResources().getIdentifier(
          source.toLowerCase().replace("-", "_"), "drawable", context.getPackageName());
      uri = id > 0 ? new Uri.Builder().scheme("res").path(String.valueOf(id)).build() : Uri.EMPTY;
    }
    mUri = uri;
  }

  public String getSource() {
    return mSource;
  }

  public Uri getUri() {
    return mUri;
  }
}
