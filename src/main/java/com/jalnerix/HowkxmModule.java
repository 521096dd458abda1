/*
 * Exposes the imported SDK to React Native JavaScript under the module name yzwHowkxm. JavaScript
 * initializes it with an app key, registers the customer with identify, then checks and opens
 * campaigns by campaign id and uid. The constructor stores the React context in a static field
 * that every method reads. initializeSDK and open need a current activity and run their SDK calls
 * on the UI queue thread; without an activity they reject the promise.
 */
package com.jalnerix;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.dorberio.knowhow.sdk.api.Dorberio;
import com.dorberio.knowhow.sdk.model.Customer;

import java.util.function.Consumer;

@ReactModule(name = HowkxmModule.NAME)
public class HowkxmModule extends ReactContextBaseJavaModule {
    public static final String NAME = "yzwHowkxm";
    private static final String CHECK_ERROR = "检查失败，请稍后重新";
    /**
     * Static, so each new module instance replaces the context used by all of them.
     */
    private static ReactApplicationContext reactContext;

    public HowkxmModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return NAME;
    }


    @ReactMethod
    public void initializeSDK(String appKey, Promise promise) {
        if (reactContext != null && reactContext.getCurrentActivity() != null) {
            // The SDK call is queued to the UI thread because it receives the current activity.
            reactContext.runOnUiQueueThread(() -> {
                Dorberio.initializeSDK(appKey, reactContext.getCurrentActivity(),
                        new Consumer<Void>() {
                            @Override
                            public void accept(Void unused) {
                                // The promise resolves only when the SDK invokes this callback,
                                // and stays pending until then.
                                promise.resolve(true);
                            }
                        });
            });
        } else {
            promise.reject(new Exception("reactContext 为空不能初始化"));
        }
    }


    @ReactMethod
    public void identify(ReadableMap userMap) {
        Customer customer = new Customer();
        customer.setUid(userMap.getString("uid"));
        customer.setEmail(userMap.getString("email"));
        customer.setMobile(userMap.getString("phone"));
        customer.setName(userMap.getString("userName"));
        // extra is optional, and when present its nested map becomes the customer attributes as a
        // HashMap.
        if (userMap.getMap("extra") != null) {
            customer.setCustomerAttrs(userMap.getMap("extra").toHashMap());
        }
        Dorberio.identify(customer);
    }

    @ReactMethod
    public void checkOpen(ReadableMap payload, Promise promise) {
        try {
            // Whatever checkOpen returns for the campaign id and uid is handed to JavaScript
            // unchanged.
            promise.resolve(
                    Dorberio.checkOpen(
                            payload.getString("campaignId"),
                            payload.getString("uid")
                    )
            );
        } catch (IllegalViewOperationException e) {
            // Only IllegalViewOperationException is turned into a rejection; other exceptions
            // leave this method.
            promise.reject(CHECK_ERROR, e);
        }
    }

    @ReactMethod
    public void open(ReadableMap payload, Promise promise) {
        if (reactContext != null && reactContext.getCurrentActivity() != null) {
            reactContext.runOnUiQueueThread(() -> {
                String id = payload.getString("campaignId");
                Customer customer = new Customer();
                customer.setUid(payload.getString("uid"));
                // Without extraAttrs the SDK receives null instead of an attribute map.
                if (payload.getMap("extraAttrs") != null) {
                    Dorberio.open(id, customer, payload.getMap("extraAttrs").toHashMap(), reactContext.getCurrentActivity());
                } else {
                    Dorberio.open(id, customer, null, reactContext.getCurrentActivity());
                }
            });
            // This resolves as soon as the work is queued, before the open call runs, so it does
            // not report that call's outcome.
            promise.resolve(true);
        } else {
            promise.reject(new Exception("reactContext 为空不能初始化"));
        }
    }

}
