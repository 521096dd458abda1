/*
 * Represents a map marker as a React Native view whose position, rotation and icon reach the map
 * in one of two ways. Before append runs, each setter writes into a pending MarkerOptions; after
 * append, it writes to the live Marker. The icon is loaded on a worker thread by DownloadImage.
 * That worker turns a "res" source into a drawable id, or otherwise decodes a Bitmap from a URL.
 * It posts the result through ImageHandler, which applies it to whichever target is current and
 * falls back to the default drawable on failure.
 */
package com.welvetia.rn.bdmap.viewmanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.views.imagehelper.ImageSource;
import com.welvetia.rn.bdmap.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ImageMarker extends View implements IOverlayView {
    private Marker mMarker;
    /**
     * Starting options are the default drawable at latitude 0, longitude 0, so a marker appended
     * before any latlng or url prop arrives still draws there.
     */
    private MarkerOptions mMarkerOptions = new MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
            .position(new LatLng(0.0D, 0.0D));
    /**
     * Values carried in Message.what from DownloadImage to ImageHandler to tell a loaded icon from
     * a failed load.
     */
    private static final int ERROR = 404;
    private static final int SUCCESS = 200;
    private Context mContext;
    /**
     * The no-argument Handler is built in a field initializer, so it binds to the Looper of the
     * thread that constructs the view and runs handleMessage there.
     */
    private Handler handler = new ImageHandler(this);

    public ImageMarker(Context context) {
        super(context);
        this.mContext = context;

    }

    /**
     * Before append the position goes into the options that addOverlay will read; after append it
     * moves the marker already on the map.
     */
    public void setLatLng(double lat, double lng) {

        LatLng latLng = new LatLng(lat, lng);
        if (mMarker != null) {
            mMarker.setPosition(latLng);
        } else {
            mMarkerOptions.position(latLng);
        }
    }

    public void setRotate(float rotate) {
        if (mMarker != null) {
            mMarker.setRotate(rotate);
        } else {
            mMarkerOptions.rotate(rotate);
        }
    }

    /**
     * Each call starts its own thread, so when calls overlap, the icon from the download that
     * finishes last is the one that stays.
     */
    public void setIcon(String url) {
        new Thread(new DownloadImage(url)).start();
    }

    @Override
    public void append(BaiduMap map) {
        // addOverlay builds the marker from every option gathered so far; after this, the setters
        // and ImageHandler act on mMarker instead.
        mMarker = (Marker) map.addOverlay(mMarkerOptions);
    }

    @Override
    public void remove(BaiduMap map) {
        // Does nothing when append has never run.
        if (mMarker != null) {
            mMarker.remove();
        }
    }

    /**
     * A non-static inner class, so run can call the outer view's getResources and getContext and
     * post to its handler.
     */
    class DownloadImage implements Runnable {
        /**
         * 访问地址
         */
        private String PATH;

        private DownloadImage(String url) {
            this.PATH = url;
        }

        /**
         * 发送数据到主线程，更新ui
         */
        private void showUiImage(int what, Object object) {
            // obtainMessage ties the message to handler, so handleMessage runs on the handler's
            // thread rather than this worker.
            Message message = handler.obtainMessage(what);
            message.obj = object;
            handler.sendMessage(message);
        }

        public void run() {
            try {
                Resources resources = getResources();
                ImageSource imageSource = new ImageSource(getContext(), PATH);
                // The scheme of the parsed Uri picks the loading path, and it may be null, hence
                // the null check before equals.
                String scheme = imageSource.getUri().getScheme();
                Object object;
                if (scheme!=null && scheme.equals("res")) {
                    // The source string is looked up as a drawable name in the app's own package,
                    // and the Integer id is sent as the result.
                    object = resources.getIdentifier(imageSource.getSource(),"drawable", getContext().getPackageName());
                } else {
                    // Any scheme other than res is opened with java.net.URL. If decodeStream
                    // returns null, SUCCESS carries null, and the handler then matches neither
                    // type and leaves the icon unchanged.
                    URL url = new URL(imageSource.getUri().toString());
                    InputStream inputStream = url.openStream();
                    // 输入流加载Bitmap
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // 关闭输入流
                    inputStream.close();
                    object = bitmap;
                }

                showUiImage(SUCCESS, object);
            } catch (Exception e) {
                // Any exception, such as a malformed URL or an I/O failure, sends ERROR, which
                // makes the handler restore the default drawable.
                showUiImage(ERROR, null);
            }
        }
    }

    /**
     * Static and holding the view only through a WeakReference, so a queued message does not keep
     * the view reachable; a message that arrives after the view is collected is ignored.
     */
    private static class ImageHandler extends Handler {
        private final WeakReference<ImageMarker> mTarget;

        private ImageHandler(ImageMarker imageMarker) {
            this.mTarget = new WeakReference<>(imageMarker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageMarker imageMarker = mTarget.get();
            if (imageMarker!=null) {
                switch (msg.what) {
                    case SUCCESS:
                        Object object = msg.obj;
                        Marker marker = imageMarker.mMarker;
                        MarkerOptions markerOptions = imageMarker.mMarkerOptions;
                        // Uses the same live-marker-or-options split as the setters. An Integer
                        // obj is treated as a drawable id and a Bitmap as the image itself.
                        if (imageMarker.mMarker != null) {
                            if (object instanceof Integer) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource((Integer) object));
                            } else if (object instanceof Bitmap) {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap((Bitmap) object));
                            }
                        } else {
                            if (object instanceof Integer) {
                                markerOptions.icon(BitmapDescriptorFactory.fromResource((Integer) object));
                            } else if (object instanceof Bitmap) {
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap((Bitmap) object));
                            }
                        }
                        break;
                    case ERROR:
                        // On failure the default drawable replaces whatever icon was shown before,
                        // rather than keeping it.
                        if (imageMarker.mMarker != null) {
                            imageMarker.mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
                        } else {
                            imageMarker.mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
                        }
                        break;
                }
            }
        }
    }
}
