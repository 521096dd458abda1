// Stand-in for the Baidu map SDK (not served, a renderer): a plain view that holds its BaiduMap (control settings are taken, nothing is drawn), reports the map loaded once it is attached, and turns touches into the map's touch, click, double-click and long-click callbacks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);
    private final GestureDetector mGestures;
    private boolean mLoaded;

    public MapView(Context context) {
        super(context);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mMap.click(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mMap.mDoubleClickListener != null) {
                    mMap.mDoubleClickListener.onMapDoubleClick(mMap.fromScreen(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mMap.mLongClickListener != null) {
                    mMap.mLongClickListener.onMapLongClick(mMap.fromScreen(e.getX(), e.getY()));
                }
            }
        });
    }

    public BaiduMap getMap() {
        return mMap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mLoaded) {
            mLoaded = true;
            post(() -> {
                if (mMap.mLoadedCallback != null) {
                    mMap.mLoadedCallback.onMapLoaded();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMap.mTouchListener != null) {
            mMap.mTouchListener.onTouch(event);
        }
        return mGestures.onTouchEvent(event);
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void setZoomControlsPosition(Point position) {
    }

    /** Nothing is rendered, so there is nothing to pause, resume or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
