// Part of the stand-in for React Native's host (not served: it needs its native JS engine): the context modules and views share; JS-bound events go to JSEventListeners and the log.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
  /** The context whose modules, activity and listeners this one shares (itself, or a ThemedReactContext's app context). */
  private final ReactContext mHost;
  private final Set<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
  private final Set<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
  private final Set<JSEventListener> mJSEventListeners = new CopyOnWriteArraySet<>();
  private final JSModules mJSModules = new JSModules();
  private volatile List<NativeModule> mNativeModules = Collections.emptyList();
  private volatile boolean mActive;
  private volatile boolean mResumed;
  private WeakReference<Activity> mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
    mHost = this;
  }

  protected ReactContext(Context base, ReactContext host) {
    super(base);
    mHost = host;
  }

  /** (stub) Called by the ReactInstanceManager with every module it built. */
  public void initializeWithModules(Collection<NativeModule> modules) {
    mHost.mNativeModules = Collections.unmodifiableList(new ArrayList<>(modules));
    mHost.mActive = true;
  }

  public void destroy() {
    mHost.mActive = false;
    for (NativeModule module : mHost.mNativeModules) {
      module.invalidate();
    }
  }

  public Activity getCurrentActivity() {
    WeakReference<Activity> activity = mHost.mCurrentActivity;
    return activity == null ? null : activity.get();
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    for (NativeModule module : mHost.mNativeModules) {
      if (nativeModuleInterface.isInstance(module)) {
        return nativeModuleInterface.cast(module);
      }
    }
    return null;
  }

  /** (stub) */
  public Collection<NativeModule> getNativeModules() {
    return mHost.mNativeModules;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    // JS modules here are one local object that implements only the device event emitter and
    // RCTEventEmitter, so asking for any other interface throws; in React Native they are proxies
    // that call into the JS engine.
    if (!jsInterface.isInstance(mHost.mJSModules)) {
      throw new IllegalArgumentException("No JS module " + jsInterface.getName() + " in this host");
    }
    return jsInterface.cast(mHost.mJSModules);
  }

  /** (stub) */
  public void addJSEventListener(JSEventListener listener) {
    mHost.mJSEventListeners.add(listener);
  }

  private void sendToJS(String eventName, int viewTag, Object data) {
    // In this stub, events stop at logcat and the JSEventListeners, where React Native would hand
    // them to its JS engine.
    Log.i("ReactNativeJS", "event " + eventName + (viewTag == -1 ? "" : " from view " + viewTag) + ": " + data);
    for (JSEventListener listener : mJSEventListeners) {
      listener.onEvent(eventName, viewTag, data);
    }
  }

  private class JSModules implements DeviceEventManagerModule.RCTDeviceEventEmitter, RCTEventEmitter {
    @Override
    public void emit(String eventName, Object data) {
      sendToJS(eventName, -1, data);
    }

    @Override
    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
      sendToJS(eventName, targetTag, event);
    }
  }

  public void runOnUiQueueThread(Runnable runnable) {
    // Already on the main thread, this stub runs the runnable at once, whereas React Native always
    // queues it on its UI queue thread.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      new Handler(Looper.getMainLooper()).post(runnable);
    }
  }

  public void addLifecycleEventListener(final LifecycleEventListener listener) {
    mHost.mLifecycleEventListeners.add(listener);
    if (mHost.mActive && mHost.mResumed) {
      runOnUiQueueThread(() -> {
        if (mHost.mLifecycleEventListeners.contains(listener)) {
          listener.onHostResume();
        }
      });
    }
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    mHost.mLifecycleEventListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mHost.mActivityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    mHost.mActivityEventListeners.remove(listener);
  }

  public void onHostResume(Activity activity) {
    mHost.mCurrentActivity = new WeakReference<>(activity);
    mHost.mResumed = true;
    for (LifecycleEventListener listener : mHost.mLifecycleEventListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    mHost.mResumed = false;
    for (LifecycleEventListener listener : mHost.mLifecycleEventListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    mHost.mResumed = false;
    for (LifecycleEventListener listener : mHost.mLifecycleEventListeners) {
      listener.onHostDestroy();
    }
    mHost.mCurrentActivity = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : mHost.mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Activity activity, Intent intent) {
    mHost.mCurrentActivity = new WeakReference<>(activity);
    for (ActivityEventListener listener : mHost.mActivityEventListeners) {
      listener.onNewIntent(intent);
    }
  }
}
