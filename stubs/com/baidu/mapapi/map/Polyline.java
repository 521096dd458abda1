// Stand-in for the Baidu map SDK (not served, a renderer): a line on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Setters only write into the options this line was made from and redraw nothing, unlike the Baidu
 * SDK, where changing a polyline updates it on the map.
 */
public class Polyline extends Overlay {
    private final PolylineOptions mOptions;

    Polyline(PolylineOptions options) {
        mOptions = options;
    }

    public void setPoints(List<LatLng> points) {
        mOptions.points(points);
    }

    public List<LatLng> getPoints() {
        return mOptions.points;
    }

    public void setWidth(int width) {
        mOptions.width(width);
    }

    public void setColor(int color) {
        mOptions.color(color);
    }

    public int getColor() {
        return mOptions.color;
    }

    public void setDottedLine(boolean dottedLine) {
        mOptions.dottedLine(dottedLine);
    }

    public void setDottedLineType(PolylineDottedLineType type) {
        mOptions.dottedLineType(type);
    }

    public void setThined(boolean thined) {
        mOptions.isThined(thined);
    }

    public void setLineJoinType(PolylineOptions.LineJoinType type) {
        mOptions.lineJoinType(type);
    }

    public void setLineCapType(PolylineOptions.LineCapType type) {
        mOptions.lineCapType(type);
    }

    public void setTexture(BitmapDescriptor texture) {
        mOptions.customTexture(texture);
    }
}
