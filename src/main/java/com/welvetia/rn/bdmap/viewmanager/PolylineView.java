/*
 * Represents a polyline overlay as a React Native view. Every setter follows one rule: before
 * append it records the value in mPolylineOptions, and after append it changes mOverlay directly.
 * String props become SDK enum values, each with a default for unknown input. showDirection
 * switches an asset texture on or off. append creates the overlay from the gathered options, and
 * remove takes it off the map.
 */
package com.welvetia.rn.bdmap.viewmanager;

import android.graphics.Color;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineDottedLineType;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.List;

public class PolylineView extends View implements IOverlayView {
    /**
     * Null until append. Its null check in every setter chooses between updating the line on the
     * map and storing the value for later.
     */
    private Polyline mOverlay;
    private PolylineOptions mPolylineOptions = new PolylineOptions();

    public PolylineView(ThemedReactContext reactContext) {
        super(reactContext);
    }

    /**
     * Unrecognised names and a null type (the prop removed) fall back to LineJoinRound.
     */
    public void setLineJoinType(String type) {
        PolylineOptions.LineJoinType lineJoinType;
        // Turning null into the empty string lets the switch reach default, because switching on a
        // null String throws NullPointerException.
        switch (type == null ? "" : type) {
            case "LineJoinBevel":
                lineJoinType = PolylineOptions.LineJoinType.LineJoinBevel;
                break;
            case "LineJoinMiter":
                lineJoinType = PolylineOptions.LineJoinType.LineJoinMiter;
                break;
            case "LineJoinRound":
                lineJoinType = PolylineOptions.LineJoinType.LineJoinRound;
                break;
            case "LineJoinBerzier":
                lineJoinType = PolylineOptions.LineJoinType.LineJoinBerzier;
                break;
            default:
                lineJoinType = PolylineOptions.LineJoinType.LineJoinRound;
        }
        if (mOverlay!=null) {
            mOverlay.setLineJoinType(lineJoinType);
        } else {
            mPolylineOptions.lineJoinType(lineJoinType);
        }
    }

    /**
     * Only "LineCapButt" and "LineCapRound" are recognised; null or any other string, for example
     * "LineCapSquare", gives LineCapRound.
     */
    public void setLineCapType(String type) {
        PolylineOptions.LineCapType lineCapType;
        switch (type == null ? "" : type) {
            case "LineCapButt":
                lineCapType = PolylineOptions.LineCapType.LineCapButt;
                break;
            case "LineCapRound":
                lineCapType = PolylineOptions.LineCapType.LineCapRound;
                break;
            default:
                lineCapType = PolylineOptions.LineCapType.LineCapRound;
        }
        if (mOverlay!=null) {
            mOverlay.setLineCapType(lineCapType);
        } else {
            mPolylineOptions.lineCapType(lineCapType);
        }
    }

    /**
     * Recognises "dottedLineCircle" and "dottedLineSquare"; null or any other name gives the
     * square style.
     */
    public void setDottedLineType(String type) {
        PolylineDottedLineType dottedLineType;
        switch (type == null ? "" : type) {
            case "dottedLineCircle":
                dottedLineType = PolylineDottedLineType.DOTTED_LINE_CIRCLE;
                break;
            case "dottedLineSquare":
                dottedLineType = PolylineDottedLineType.DOTTED_LINE_SQUARE;
                break;
            default:
                dottedLineType = PolylineDottedLineType.DOTTED_LINE_SQUARE;
        }
        if (mOverlay!=null) {
            mOverlay.setDottedLineType(dottedLineType);
        } else {
            mPolylineOptions.dottedLineType(dottedLineType);
        }
    }

    /**
     * The given list replaces all earlier points rather than being appended to them.
     */
    public void setPoints(List<LatLng> points) {
        if (mOverlay!=null) {
            mOverlay.setPoints(points);
        } else {
            mPolylineOptions.points(points);
        }
    }

    public void setThined(boolean enable) {
        if (mOverlay!=null) {
            mOverlay.setThined(enable);
        } else {
            mPolylineOptions.isThined(enable);
        }
    }

    public void setDottedLine(boolean enable) {
        if (mOverlay!=null) {
            mOverlay.setDottedLine(enable);
        } else {
            mPolylineOptions.dottedLine(enable);
        }
    }

    /**
     * Direction is shown by the texture image loaded from the asset traffic_texture_unknown.png;
     * turning it off passes null to clear the texture.
     */
    public void setShowDirection(boolean enable) {
        if (mOverlay!=null) {
            if (enable) {
                mOverlay.setTexture(BitmapDescriptorFactory.fromAsset("traffic_texture_unknown.png"));
            } else {
                mOverlay.setTexture(null);
            }
        } else {
            if (enable) {
                mPolylineOptions.customTexture(BitmapDescriptorFactory.fromAsset("traffic_texture_unknown.png"));
            } else {
                mPolylineOptions.customTexture(null);
            }
        }
    }

    public void setWidth(int width) {
        if (mOverlay!=null) {
            mOverlay.setWidth(width);
        } else {
            mPolylineOptions.width(width);
        }
    }

    /**
     * Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
     * IllegalArgumentException on an unknown format. A null color (the prop removed) leaves the
     * colour as it is.
     */
    public void setColor(String color) {
        if (color == null) {
            return;
        }
        if (mOverlay!=null) {
            mOverlay.setColor(Color.parseColor(color));
        } else {
            mPolylineOptions.color(Color.parseColor(color));
        }
    }

    @Override
    public void append(BaiduMap map) {
        // addOverlay reads the options gathered so far, so props set before this call appear on
        // the new line; later props go to mOverlay.
        mOverlay = (Polyline) map.addOverlay(mPolylineOptions);
    }

    @Override
    public void remove(BaiduMap map) {
        // Does nothing when append has never run.
        if (mOverlay!=null) {
            mOverlay.remove();
        }
    }
}
