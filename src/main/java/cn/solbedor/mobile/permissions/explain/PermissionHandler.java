/*
 * Binding to the main looper lets any thread post messages while every view change still runs on
 * the UI thread. explainView holds the single banner currently added, so a new show first removes
 * the old one, and a hide does nothing when no banner is shown.
 */
package cn.solbedor.mobile.permissions.explain;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * Message 1 (obj: a Bundle with "title" and "desc") shows why permissions are asked for on top of the
 * current screen; message 2 takes it away.
 */
public class PermissionHandler extends Handler {

  private View explainView;

  public PermissionHandler() {
    super(Looper.getMainLooper());
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      Activity activity = ActivityUtils.getTopActivity();
      // With no top activity the message is dropped, and any earlier banner stays.
      if (activity == null) {
        return;
      }
      hide();
      // msg.obj must be a Bundle; a missing key gives null text, which the TextView shows as
      // empty.
      Bundle bundle = (Bundle) msg.obj;
      LinearLayout layout = new LinearLayout(activity);
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setBackgroundColor(Color.WHITE);
      layout.setPadding(40, 40, 40, 40);
      TextView title = new TextView(activity);
      title.setText(bundle.getString("title"));
      title.setTextColor(Color.BLACK);
      title.setTypeface(Typeface.DEFAULT_BOLD);
      TextView desc = new TextView(activity);
      desc.setText(bundle.getString("desc"));
      desc.setTextColor(Color.DKGRAY);
      layout.addView(title);
      layout.addView(desc);
      ViewGroup content = activity.findViewById(android.R.id.content);
      // android.R.id.content is a FrameLayout, so TOP gravity lays the banner over the top of the
      // screen's content instead of pushing it down.
      content.addView(layout, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
      explainView = layout;
    } else if (msg.what == 2) {
      hide();
    }
  }

  private void hide() {
    if (explainView != null && explainView.getParent() != null) {
      ((ViewGroup) explainView.getParent()).removeView(explainView);
    }
    explainView = null;
  }
}
