package com.dorberio.knowhow.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorberio.knowhow.sdk.R;

/**
 * The survey form: a WebView loading the campaign url on its background colour, with a close
 * button. create() builds it and shows it once the caller has attached its listeners.
 */
class CampaignDialog extends Dialog {

  private final String url;
  private final String backgroundColor;

  CampaignDialog(Context context, String url, String backgroundColor) {
    super(context, R.style.DialogTheme);
    this.url = url;
    this.backgroundColor = backgroundColor;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_widget);
    getWindow().setWindowAnimations(R.style.activityAnimation);
    WebView webView = findViewById(R.id.xsdk_webview);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    // "#FFF", a campaign's default, is the short form that Color.parseColor does not take.
    webView.setBackgroundColor(Color.parseColor(backgroundColor.replaceAll("^#(.)(.)(.)$", "#$1$1$2$2$3$3")));
    webView.loadUrl(url);

    ImageView closeButton = new ImageView(getContext());
    closeButton.setImageResource(R.drawable.close);
    closeButton.setBackgroundResource(R.drawable.close_btn_bg);
    closeButton.setScaleType(ImageView.ScaleType.CENTER);
    closeButton.setContentDescription(getContext().getString(R.string.the_close_btn));
    closeButton.setOnClickListener(v -> dismiss());
    ViewGroup webViewLayout = findViewById(R.id.webViewLayout);
    webViewLayout.addView(closeButton, new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
  }

  @Override
  public void create() {
    super.create();
    new Handler(Looper.getMainLooper()).post(this::show);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    Dorberio.clearDialog();
  }
}
