// Stand-in for the Baidu map SDK (not served, a renderer): a text on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Setters only write into the options this text was made from; unlike the Baidu SDK, nothing shown
 * on the map changes.
 */
public class Text extends Overlay {
    private final TextOptions mOptions;

    Text(TextOptions options) {
        mOptions = options;
    }

    public void setText(String text) {
        mOptions.text(text);
    }

    public String getText() {
        return mOptions.text;
    }

    public void setPosition(LatLng position) {
        mOptions.position(position);
    }

    public void setFontColor(int color) {
        mOptions.fontColor(color);
    }

    public void setFontSize(int size) {
        mOptions.fontSize(size);
    }

    public void setBgColor(int color) {
        mOptions.bgColor(color);
    }

    public void setVisible(boolean visible) {
        mOptions.visible(visible);
    }

    public void setZIndex(int zIndex) {
        mOptions.zIndex(zIndex);
    }

    public void setRotate(float rotate) {
        mOptions.rotate(rotate);
    }
}
