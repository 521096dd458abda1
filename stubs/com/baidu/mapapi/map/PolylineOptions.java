// Stand-in for the Baidu map SDK (not served, a renderer): a line's points and look.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    List<LatLng> points;
    int width = 5, color = 0xFF000000;
    boolean dottedLine, thined;
    PolylineDottedLineType dottedLineType = PolylineDottedLineType.DOTTED_LINE_SQUARE;
    LineJoinType lineJoinType = LineJoinType.LineJoinRound;
    LineCapType lineCapType = LineCapType.LineCapRound;
    BitmapDescriptor customTexture;

    public enum LineJoinType {
        LineJoinBevel, LineJoinMiter, LineJoinRound, LineJoinBerzier
    }

    public enum LineCapType {
        LineCapButt, LineCapRound
    }

    /**
     * Stores the list as given, with no check; the Baidu SDK throws IllegalArgumentException for a
     * null list or one with fewer than two points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions dottedLineType(PolylineDottedLineType type) {
        this.dottedLineType = type;
        return this;
    }

    public PolylineOptions isThined(boolean thined) {
        this.thined = thined;
        return this;
    }

    public PolylineOptions lineJoinType(LineJoinType type) {
        this.lineJoinType = type;
        return this;
    }

    public PolylineOptions lineCapType(LineCapType type) {
        this.lineCapType = type;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        this.customTexture = texture;
        return this;
    }

    @Override
    Overlay getOverlay() {
        return new Polyline(this);
    }
}
