/*
 * Exposes the native template ad view to React Native, creating one view per JS component and
 * passing its posId prop through.
 */
package cn.solbedor.mobile.ad.tecent.view;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * "NativeExpressAdView" is the JS component name; the view sends its ad callbacks as "topChange" events.
 */
public class NativeExpressAdViewManager extends SimpleViewManager<NativeExpressAdView> {

    //创建view的时候调用
    @Override
    protected NativeExpressAdView createViewInstance(ThemedReactContext reactContext) {
        return new NativeExpressAdView(reactContext);
    }

    //返回名字
    @Override
    public String getName() {
        return "NativeExpressAdView";
    }

    @Override
    public void onDropViewInstance(NativeExpressAdView view) {
        // Base drop handling runs before the view's own cleanup hook.
        super.onDropViewInstance(view);
        view.onDropViewInstance();
    }

    @ReactProp(name = "posId")
    public void setPosId(NativeExpressAdView view, String posId) {
        // Each change of the posId prop in JS reaches the view through this setter.
        view.setPosId(posId);
    }
}
