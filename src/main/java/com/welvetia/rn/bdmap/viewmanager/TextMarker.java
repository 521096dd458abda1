/*
 * Represents a text label on the map as a React Native view. Each setter writes to mTextOptions
 * until append creates the Text overlay, and from then on writes to mTextOverlay. Without props,
 * the label reads "TextMarker" at font size 56. setBackgroundColor is overridden so a background
 * colour becomes the label's background rather than the view's.
 */
package com.welvetia.rn.bdmap.viewmanager;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

public class TextMarker extends View implements IOverlayView {


    /**
     * Starting options supply the label text and font size used when those props never arrive.
     */
    private TextOptions mTextOptions = new TextOptions()
            .text("TextMarker")
            .fontSize(56);


    private Context mContext;
    /**
     * Null until append. Every setter checks it to choose between changing the label on the map
     * and storing the value for append.
     */
    private Text mTextOverlay;

    public TextMarker(Context context) {
        super(context);

        mContext = context;

    }

    public void setLatLng(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        if (mTextOverlay != null) {
            mTextOverlay.setPosition(latLng);
        } else {
            mTextOptions.position(latLng);
        }
    }

    public void setText(String text) {
        if (mTextOverlay != null) {
            mTextOverlay.setText(text);
        } else {
            mTextOptions.text(text);
        }
    }

    public void setFontColor(int color) {
        if (mTextOverlay != null) {
            mTextOverlay.setFontColor(color);
        } else {
            mTextOptions.fontColor(color);
        }
    }

    public void setFontSize(int size) {
        if (mTextOverlay != null) {
            mTextOverlay.setFontSize(size);
        } else {
            mTextOptions.fontSize(size);
        }
    }

    /**
     * Overrides View.setBackgroundColor without calling super, so the view itself is never painted
     * and the colour goes to the label's background only.
     */
    @Override
    public void setBackgroundColor(int color) {

        if (mTextOverlay != null) {
            mTextOverlay.setBgColor(color);
        } else {
            mTextOptions.bgColor(color);
        }


    }

    /**
     * Before append, visibility is stored in the options; after append, the existing label is
     * shown or hidden.
     */
    public void setVisible(boolean visible) {
        if (mTextOverlay != null) {
            mTextOverlay.setVisible(visible);
        } else {
            mTextOptions.visible(visible);
        }
    }

    /**
     * Before append, the z-index is stored in the options; after append, it changes the drawing
     * order of the existing label.
     */
    public void setZIndex(int zIndex) {
        if (mTextOverlay != null) {
            mTextOverlay.setZIndex(zIndex);
        } else {
            mTextOptions.zIndex(zIndex);
        }
    }

    public void setRotate(int rotate) {
        if (mTextOverlay != null) {
            mTextOverlay.setRotate(rotate);
        } else {
            mTextOptions.rotate(rotate);
        }
    }

    @Override
    public void append(BaiduMap map) {
        // addOverlay copies the options into the overlay now. Any options set afterwards are
        // ignored unless routed through mTextOverlay.
        mTextOverlay = (Text) map.addOverlay(mTextOptions);
    }

    @Override
    public void remove(BaiduMap map) {
        // Does nothing when append has never run.
        if (mTextOverlay != null) {
            mTextOverlay.remove();
        }
    }


}
