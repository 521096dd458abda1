/*
 * Registers the library with React Native: BDMapModule as the only native module, plus five view
 * managers for the map, image, text and address markers, and polylines. createViewManagers
 * initializes the map SDK with the application context before it builds the managers, so creating
 * views sets up the SDK independently of BDMapModule.initSDK.
 */
package com.welvetia.rn.bdmap;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.welvetia.rn.bdmap.viewmanager.AddressMarkerManager;
import com.welvetia.rn.bdmap.viewmanager.BDMapViewManager;
import com.welvetia.rn.bdmap.viewmanager.ImageMarkerManager;
import com.welvetia.rn.bdmap.viewmanager.PolylineManger;
import com.welvetia.rn.bdmap.viewmanager.TextMarkerManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BDMapPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new BDMapModule(reactContext));
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        init(reactContext);
        return Arrays.<ViewManager>asList(
                new BDMapViewManager(),
                new ImageMarkerManager(reactContext),
                new TextMarkerManager(reactContext),
                new PolylineManger(),
                new AddressMarkerManager()
        );
    }

    /**
     * 初始化百度地图SDK
     */
    protected void init(ReactApplicationContext reactContext) {
        // Protected so a subclass can change how the SDK is initialized; it passes the application
        // context rather than the React context.
        SDKInitializer.initialize(reactContext.getApplicationContext());
    }

}
