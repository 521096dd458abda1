/*
 * Registers PolylineView with React Native as "BDPolyline" and maps each line prop onto one setter
 * of the view. The view decides whether the value goes into pending options or onto the live
 * polyline. Only points is converted here: the array of JavaScript objects becomes BDPoint
 * instances through TransformUtils. Those are then turned into a list of LatLng and handed to the
 * view in a single call, so the whole line is replaced at once.
 */
package com.welvetia.rn.bdmap.viewmanager;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.welvetia.rn.bdmap.model.BDPoint;
import com.welvetia.rn.bdmap.utils.TransformUtils;

import java.util.ArrayList;
import java.util.List;

public class PolylineManger extends SimpleViewManager<PolylineView> {

    @Override
    protected PolylineView createViewInstance(ThemedReactContext reactContext) {
        return new PolylineView(reactContext);
    }

    @Override
    public String getName() {
        return "BDPolyline";
    }

    @ReactProp(name = "color")
    public void setColor(PolylineView view, String color) {
        // The string is parsed by the view with Color.parseColor, so it must be a form that parser
        // accepts.
        view.setColor(color);
    }

    @ReactProp(name = "width")
    public void setWidth(PolylineView view, int width) {
        view.setWidth(width);
    }

    @ReactProp(name = "dottedLine")
    public void setDottedLine(PolylineView view, boolean dottedLine) {
        view.setDottedLine(dottedLine);
    }

    @ReactProp(name = "showDirection")
    public void setShowDirection(PolylineView view, boolean enable) {
        view.setShowDirection(enable);
    }

    @ReactProp(name = "thined")
    public void setThined(PolylineView view, boolean thined) {
        view.setThined(thined);
    }

    @ReactProp(name = "lineJoinType")
    public void setLineJoinType(PolylineView view, String type) {
        // The view maps unknown names to a default, so an unexpected string gives a default join
        // rather than an exception.
        view.setLineJoinType(type);
    }

    @ReactProp(name = "lineCapType")
    public void setLineCapType(PolylineView view, String type) {
        view.setLineCapType(type);
    }

    @ReactProp(name = "dottedLineType")
    public void setDottedLineType(PolylineView view, String type) {
        view.setDottedLineType(type);
    }

    @ReactProp(name = "points")
    public void setPoints(PolylineView view, ReadableArray pointArray) {
        List<BDPoint> list = TransformUtils.readableArray2listObject(pointArray, BDPoint.class);
        // A fresh list is built on every prop change, so the view always receives the complete new
        // point set.
        List<LatLng> latLngList = new ArrayList<>();
        // The loop keeps the order of the converted list, and that order is the order in which the
        // line passes through the points.
        for (BDPoint bdPoint : list) {
            latLngList.add(bdPoint.getLatLng());
        }
        view.setPoints(latLngList);
    }

}
