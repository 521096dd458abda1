/*
 * Tests the toast bridge module. show reads a config with message, position, duration, an optional
 * icon url and a style map, then shows a toast with a custom view. The helper sends red
 * background, green text, size 20, opacity 0.5 and a 30 dp icon width, idles the main looper, and
 * returns the latest toast. The icon test serves a real PNG from a local HTTP server.
 */
package cn.solbedor.laborx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.reactlibrary.R;
import com.reactlibrary.RNToastModule;
import com.reactlibrary.SizeUtils;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RNToastTest {
  private RNToastModule module;

  @Before
  public void setUp() {
    TestApp.start();
    module = TestApp.module(RNToastModule.class);
  }

  private Toast show(String position, double duration, String iconUrl) {
    // A HashMap copy is needed because Map.of is immutable, and iconUrl is added only when given.
    Map<String, Object> config = new HashMap<>(Map.of("message", "Saved", "position", position,
        "duration", duration, "style", Map.of("backgroundColor", "#ff0000", "textColor", "#00ff00",
            "fontSize", 20.0, "opacity", 0.5, "iconWidth", 30.0)));
    if (iconUrl != null) config.put("iconUrl", iconUrl);
    module.show(Arguments.makeNativeMap(config));
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowToast.getLatestToast();
  }

  @Test
  public void show_showsToastWithTextColoursAndSize() {
    Toast toast = show("top", 2500, null);
    TextView text = toast.getView().findViewById(R.id.toast_text);
    assertEquals("Saved", text.getText().toString());
    assertEquals(0xff00ff00, text.getCurrentTextColor());
    // The size is compared in pixels: 20 sp is converted with the test device's display metrics,
    // within 0.01.
    assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
    GradientDrawable bg = (GradientDrawable) toast.getView().findViewById(R.id.toast_root).getBackground();
    assertEquals(0xffff0000, bg.getColor().getDefaultColor());
    // Opacity 0.5 gives alpha 127, so 0.5 × 255 = 127.5 is truncated, not rounded.
    assertEquals(127, bg.getAlpha());
    // Without an icon url the icon view is gone, not merely empty.
    assertEquals(View.GONE, toast.getView().findViewById(R.id.toast_icon).getVisibility());
    // 2500 ms maps to LENGTH_LONG, while 2000 ms in the positions test maps to LENGTH_SHORT.
    assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    assertEquals(Gravity.TOP, toast.getGravity());
    // Top and bottom positions get a 60 dp offset, and center gets none.
    assertEquals(SizeUtils.dp2px(60), toast.getYOffset());
  }

  @Test
  public void show_withoutStyleUsesTheDefaultLook() {
    module.show(Arguments.makeNativeMap(Map.of("message", "Saved")));
    shadowOf(Looper.getMainLooper()).idle();
    TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
    assertEquals("Saved", text.getText().toString());
    // Without a style map the text is opaque white.
    assertEquals(0xffffffff, text.getCurrentTextColor());
  }

  @Test
  public void show_positionsAndDurations() {
    Toast toast = show("bottom", 2000, null);
    assertEquals(Gravity.BOTTOM, toast.getGravity());
    assertEquals(SizeUtils.dp2px(60), toast.getYOffset());
    assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    toast = show("center", 0, null);
    assertEquals(Gravity.CENTER, toast.getGravity());
    assertEquals(0, toast.getYOffset());
    int defaultGravity = Toast.makeText(RuntimeEnvironment.getApplication(), "", Toast.LENGTH_SHORT).getGravity();
    // An unrecognised position such as left keeps the gravity of a plain toast, which is read from
    // a freshly made toast instead of being hard-coded.
    assertEquals(defaultGravity, show("left", 0, null).getGravity());
  }

  @Test
  public void show_secondToastCancelsTheFirst() {
    Toast first = show("top", 0, null);
    Toast second = show("top", 0, null);
    // A second show cancels the previous toast, and both still count as shown.
    assertTrue(shadowOf(first).isCancelled());
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals(false, shadowOf(second).isCancelled());
  }

  @Test
  public void show_iconUrlLoadsTheIcon() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // The PNG is 3 × 5, and its height of 5 is checked later on the loaded bitmap to show that the
    // downloaded image was set.
    ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_ARGB), "png", png);
    // Port 0 lets the system pick a free port, which is read back for the url.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/icon.png", exchange -> {
      exchange.sendResponseHeaders(200, png.size());
      exchange.getResponseBody().write(png.toByteArray());
      exchange.close();
    });
    server.start();
    try {
      Toast toast = show("top", 0, "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
      ImageView icon = toast.getView().findViewById(R.id.toast_icon);
      assertEquals(View.VISIBLE, icon.getVisibility());
      assertEquals(SizeUtils.dp2px(30), icon.getLayoutParams().width);
      // The icon loads asynchronously, so the loop polls up to 500 times at 10 ms and idles the
      // main looper between checks.
      for (int i = 0; i < 500 && icon.getDrawable() == null; i++) {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertNotNull(icon.getDrawable());
      assertEquals(5, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
    } finally {
      // stop(0) closes the server without waiting, even when an assertion has failed.
      server.stop(0);
    }
  }
}
