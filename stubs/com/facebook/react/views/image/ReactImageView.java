// Part of the stand-in for React Native's host (not served: it needs its native JS engine): a plain ImageView (no Fresco pipeline).
package com.facebook.react.views.image;

import android.content.Context;
import android.widget.ImageView;

public class ReactImageView extends ImageView {
  public ReactImageView(Context context) {
    super(context);
  }
}
