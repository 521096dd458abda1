// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
