/*
 * Builds an Android toast whose view is inflated from toast_layout, styles it and positions it
 * from a React options Bundle. create reads content keys (message, iconUrl, duration, position)
 * from the top level and visual keys from a nested "style" Bundle. It applies them to the root,
 * icon and text views, then sets the gravity. The static lastToast holds the most recent toast,
 * and each new toast cancels it, so toasts replace one another rather than queue.
 */
package com.reactlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.reactlibrary.imagehelper.NetImageView;

public class Toasty {
  private static Toast lastToast;

  private Toasty() {}

  public static Toast create(Context context, Bundle options) {
    Bundle styleOptions = options.getBundle("style");
    // A missing style falls back to an empty Bundle, so every style getter below returns its
    // default.
    if (styleOptions == null)
      styleOptions = new Bundle();

    // The empty text is never shown, because setView below replaces the toast's default view.
    Toast toast = Toast.makeText(context, "", getToastDuration(options));
    LayoutInflater inflater = LayoutInflater.from(context);
    View toastView = inflater.inflate(R.layout.toast_layout, null);
    updateRootView(styleOptions, toastView);
    updateImageView(options, styleOptions, toastView);
    updateTextView(options, styleOptions, toastView);
    toast.setView(toastView);

    setToastGravity(options, toast);
    // Cancelling the previous toast lets the newest one appear at once instead of waiting behind
    // it.
    if (lastToast != null)
      lastToast.cancel();
    lastToast = toast;
    return toast;
  }

  private static void updateRootView(Bundle options, View view) {
    LinearLayout rootView = view.findViewById(R.id.toast_root);
    GradientDrawable bg = new GradientDrawable();
    bg.setShape(GradientDrawable.RECTANGLE);
    bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    bg.setColor(Color.parseColor(options.getString("backgroundColor","#000000")));
    bg.setCornerRadius((float)options.getDouble("borderRadius",8));
    // The default opacity 0.7 gives alpha 255*0.7 = 178.5, truncated to 178; it is set on the
    // background drawable, so the text keeps its own color.
    bg.setAlpha((int)(255*options.getDouble("opacity", 0.7)));
    rootView.setBackground(bg);
  }

  private static void updateImageView(Bundle data, Bundle options, View view) {
    NetImageView imageView = view.findViewById(R.id.toast_icon);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageView.getLayoutParams();
    params.width=SizeUtils.dp2px((float)options.getDouble("iconWidth",60));
    params.height=SizeUtils.dp2px((float)options.getDouble("iconHeight",60));
    imageView.setLayoutParams(params);

    String iconUrl = data.getString("iconUrl","");
    // An empty or absent iconUrl hides the icon with GONE, so it takes no space in the layout.
    if(TextUtils.isEmpty(iconUrl)){
      imageView.setVisibility(View.GONE);
    }else {
      imageView.setVisibility(View.VISIBLE);
      imageView.setNetImageUrl(iconUrl);
    }
  }

  private static void updateTextView(Bundle data, Bundle options, View view) {
    TextView textView = view.findViewById(R.id.toast_text);
    String toastText = data.getString("message","");
    textView.setText(toastText);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,(float)options.getDouble("fontSize",14));
    textView.setTextColor(Color.parseColor(options.getString("textColor","#ffffff")));
    textView.setMaxWidth(SizeUtils.dp2px((float) options.getDouble("maxWidth",160)));
  }

  private static int getToastDuration(Bundle data){
    double duration = data.getDouble("duration",0);
    // Any duration up to 2000 counts as short, including the default 0; for example 2000 gives
    // LENGTH_SHORT and 2500 gives LENGTH_LONG, so exact lengths are not kept.
    return duration <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
  }

  // Unknown positions leave the toast's default gravity untouched
  private static void setToastGravity(Bundle data, Toast toast){
    String position = data.getString("position","center");
    switch (position){
      case "top":
        // Top and bottom are offset 60 dp from the screen edge, while center uses no offset.
        toast.setGravity(Gravity.TOP, 0, SizeUtils.dp2px(60));
        break;
      case "bottom":
        toast.setGravity(Gravity.BOTTOM, 0, SizeUtils.dp2px(60));
        break;
      case "center":
        toast.setGravity(Gravity.CENTER, 0, 0);
        break;
      default:
        break;
    }
  }
}
