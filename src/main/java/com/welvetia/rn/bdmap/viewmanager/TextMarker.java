package com.welvetia.rn.bdmap.viewmanager;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * A text overlay view. Values set before append() go into mTextOptions, and afterwards into the
 * live Text overlay.
 */
public class TextMarker extends View implements IOverlayView {


    /**
     * Placeholder text and size are shown until the text and fontSize props are set.
     */
    private TextOptions mTextOptions = new TextOptions()
            .text("TextMarker")
            .fontSize(56);


    private Context mContext;
    private Text mTextView;

    public TextMarker(Context context) {
        super(context);

        mContext = context;

    }

    public void setLatLng(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        if (mTextView != null) {
            mTextView.setPosition(latLng);
        } else {
            mTextOptions.position(latLng);
        }
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        } else {
            mTextOptions.text(text);
        }
    }

    public void setFontColor(int color) {
        if (mTextView != null) {
            mTextView.setFontColor(color);
        } else {
            mTextOptions.fontColor(color);
        }
    }

    public void setFontSize(int size) {
        if (mTextView != null) {
            mTextView.setFontSize(size);
        } else {
            mTextOptions.fontSize(size);
        }
    }

    /**
     * This overrides View's method, so React's backgroundColor style sets the text background
     * instead of painting this view.
     */
    @Override
    public void setBackgroundColor(int color) {

        if (mTextView != null) {
            mTextView.setBgColor(color);
        } else {
            mTextOptions.bgColor(color);
        }


    }

    public void setVisible(boolean visible) {
        if (mTextView != null) {
            mTextView.setVisible(visible);
        } else {
            mTextOptions.visible(visible);
        }
    }

    public void setZIndex(int zIndex) {
        if (mTextView != null) {
            mTextView.setZIndex(zIndex);
        } else {
            mTextOptions.zIndex(zIndex);
        }
    }

    /**
     * The angle is an int here, so fractional rotations from JavaScript are truncated by the
     * manager's int prop.
     */
    public void setRotate(int rotate) {
        if (mTextView != null) {
            mTextView.setRotate(rotate);
        } else {
            mTextOptions.rotate(rotate);
        }
    }

    @Override
    public void append(BaiduMap map) {
        // addOverlay copies the options into the overlay now. Any options set afterwards are
        // ignored unless routed through mTextView.
        mTextView = (Text) map.addOverlay(mTextOptions);
    }

    @Override
    public void remove(BaiduMap map) {
        if (mTextView != null) {
            mTextView.remove();
        }
    }


}
