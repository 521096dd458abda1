package cn.solbedor.mobile.ad.tecent.view;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * "SplashView" is the JS component name; the view sends its ad callbacks as "topChange" events.
 */
public class SplashViewManager extends SimpleViewManager<SplashView> {

    //创建view的时候调用
    @Override
    protected SplashView createViewInstance(ThemedReactContext reactContext) {
        return new SplashView(reactContext);
    }

    //返回名字
    @Override
    public String getName() {
        return "SplashView";
    }

    @Override
    public void onDropViewInstance(SplashView view) {
        super.onDropViewInstance(view);
        view.onDropViewInstance();
    }

    @ReactProp(name = "posId")
    public void setPosId(SplashView view, String posId) {
        view.setPosId(posId);
    }
}
