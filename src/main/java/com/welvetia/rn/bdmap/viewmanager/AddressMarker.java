/*
 * A map label made of a tag part and a content part, inflated from a layout. The props set its
 * position, vertical offset, texts and a type that picks the backgrounds and whether the tag
 * shows. It puts itself on a Baidu map as an InfoWindow holding a bitmap drawn from this view.
 * BDMapView calls append when the marker is added as its child and remove when it is taken out, so
 * the position should be set before the marker is added.
 */
package com.welvetia.rn.bdmap.viewmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.welvetia.rn.bdmap.R;

public class AddressMarker extends FrameLayout implements IOverlayView {

    private TextView tagTV;
    private TextView contentTV;
    /**
     * Stays null until setPosition runs, and append passes it to the InfoWindow as it is.
     */
    private LatLng position;
    private int yOffset;
    /**
     * Set only by append; remove uses it to hide the same window that was shown.
     */
    private InfoWindow mInfoWindow;


    public AddressMarker(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout, so the two text views can then be
        // found on this view.
        LayoutInflater.from(context).inflate(R.layout.layout_map_marker, this, true);
        tagTV = findViewById(R.id.tagTV);
        contentTV = findViewById(R.id.contentTV);

    }


    public void setPosition(double latitude, double longitude){
        position = new LatLng(latitude, longitude);
    }

    public void setYOffset(int yOffset){
        this.yOffset = yOffset;
    }

    /**
     * A null type (the prop removed) is taken as an unknown type. The tag is made visible first,
     * so a marker that was "normal" shows its tag again after a later type change.
     */
    public void setType(String type){
        tagTV.setVisibility(VISIBLE);
        switch (type == null ? "" : type) {
            case "error":
                contentTV.setBackgroundResource(R.drawable.bg_right_white);
                tagTV.setBackgroundResource(R.drawable.bg_left_gray);
                break;
            case "start":
                tagTV.setBackgroundResource(R.drawable.bg_left_green);
                contentTV.setBackgroundResource(R.drawable.bg_right_white);
                break;
            case "end":
                contentTV.setBackgroundResource(R.drawable.bg_right_white);
                tagTV.setBackgroundResource(R.drawable.bg_left_blue);
                break;
            case "normal":
                contentTV.setBackgroundResource(R.drawable.bg_white);
                tagTV.setVisibility(GONE);
                break;
            default:
                contentTV.setBackgroundResource(R.drawable.bg_white);
                tagTV.setVisibility(GONE);
        }
    }

    /**
     * The tag text is kept even when the type hides the tag, so it shows again if the type later
     * changes.
     */
    public void setTag(String tag){
        tagTV.setText(tag);
    }

    public void setContent(String content){
        contentTV.setText(content);
    }

    /**
     * The window shows a bitmap drawn from this view when append runs, so later text or type
     * changes do not alter a window that is already shown.
     */
    @Override
    public void append(BaiduMap map) {
        // 生成一个BitmapDescriptor对象
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromView(this);
        // 在指定位置上方yOffset显示一个infowindow
        mInfoWindow = new InfoWindow(bitmap, position, yOffset, null);
        map.showInfoWindow(mInfoWindow, false);
    }

    /**
     * Before any append the field is null and nothing is hidden; the field is not reset, so the
     * last window is the one hidden.
     */
    @Override
    public void remove(BaiduMap map) {
        if(mInfoWindow != null){
            map.hideInfoWindow(mInfoWindow);
        }
    }
}
