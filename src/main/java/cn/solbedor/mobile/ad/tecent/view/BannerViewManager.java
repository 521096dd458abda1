/*
 * Exposes the banner view to React Native. It creates one view per JS component, passes the posId
 * and refreshInterval props straight through, and tells the view when React drops it.
 */
package cn.solbedor.mobile.ad.tecent.view;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * "BannerView" is the JS component name; the view sends its ad callbacks as "topChange" events.
 */
public class BannerViewManager extends SimpleViewManager<BannerView> {

    //创建view的时候调用
    @Override
    protected BannerView createViewInstance(ThemedReactContext reactContext) {
        return new BannerView(reactContext);
    }

    //返回名字
    @Override
    public String getName() {
        return "BannerView";
    }

    @Override
    public void onDropViewInstance(BannerView view) {
        // The framework's own drop handling runs first, then the view's cleanup hook.
        super.onDropViewInstance(view);
        view.onDropViewInstance();
    }

    @ReactProp(name = "posId")
    public void setPosId(BannerView view, String posId) {
        view.setPosId(posId);
    }

    /**
     * React passes the JS number as an int; no range check is made here.
     */
    @ReactProp(name = "refreshInterval")
    public void setRefreshInterval(BannerView view, int refreshInterval) {
        view.setRefreshInterval(refreshInterval);
    }
}
