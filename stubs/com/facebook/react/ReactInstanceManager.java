// Part of the stand-in for React Native's host (not served: it needs its native JS engine): builds the one ReactApplicationContext from the packages on the calling (main) thread and passes the activity's lifecycle on.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
  private final Context mApplicationContext;
  private final List<ReactPackage> mPackages;
  private final List<ReactRootView> mAttachedRootViews = new CopyOnWriteArrayList<>();
  private volatile ReactContext mCurrentReactContext;
  private boolean mHasStartedCreatingInitialContext;
  private List<ViewManager> mViewManagers;
  private Activity mCurrentActivity;
  private boolean mResumed;

  public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
    mApplicationContext = applicationContext;
    mPackages = new ArrayList<>(packages);
  }

  /**
   * React Native builds the context on a background thread and loads the JS bundle. This stub
   * loads no JS and builds the context synchronously on the calling thread, so module initialize,
   * host resume and the runs of already attached root views all happen before it returns.
   */
  public void createReactContextInBackground() {
    if (mHasStartedCreatingInitialContext) {
      throw new IllegalStateException("createReactContextInBackground should only be called once");
    }
    mHasStartedCreatingInitialContext = true;
    ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
    Map<String, NativeModule> modules = new LinkedHashMap<>();
    getOrCreateViewManagers(context);
    register(modules, new UIManagerModule(context));
    for (ReactPackage reactPackage : mPackages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        register(modules, module);
      }
    }
    context.initializeWithModules(modules.values());
    for (NativeModule module : modules.values()) {
      module.initialize();
    }
    mCurrentReactContext = context;
    if (mResumed) {
      context.onHostResume(mCurrentActivity);
    }
    for (ReactRootView rootView : mAttachedRootViews) {
      rootView.runApplication();
    }
  }

  private static void register(Map<String, NativeModule> modules, NativeModule module) {
    NativeModule existing = modules.get(module.getName());
    if (existing != null && !module.canOverrideExistingModule()) {
      throw new IllegalStateException("Native module " + module.getName() + " tried to override "
          + existing.getClass().getName() + " without canOverrideExistingModule()");
    }
    modules.put(module.getName(), module);
  }

  public boolean hasStartedCreatingInitialContext() {
    return mHasStartedCreatingInitialContext;
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }

  public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
    if (mViewManagers == null) {
      mViewManagers = new ArrayList<>();
      for (ReactPackage reactPackage : mPackages) {
        mViewManagers.addAll(reactPackage.createViewManagers(reactContext));
      }
    }
    return mViewManagers;
  }

  void attachRootView(ReactRootView rootView) {
    mAttachedRootViews.add(rootView);
    if (mCurrentReactContext != null) {
      rootView.runApplication();
    }
  }

  void detachRootView(ReactRootView rootView) {
    mAttachedRootViews.remove(rootView);
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
    if (!mResumed && mCurrentReactContext != null) {
      mCurrentReactContext.onHostResume(activity);
    }
    mResumed = true;
  }

  public void onHostPause(Activity activity) {
    if (mResumed && mCurrentReactContext != null) {
      mCurrentReactContext.onHostPause();
    }
    mResumed = false;
  }

  public void onHostDestroy(Activity activity) {
    if (activity == mCurrentActivity) {
      onHostPause(activity);
      if (mCurrentReactContext != null) {
        mCurrentReactContext.onHostDestroy();
      }
      mCurrentActivity = null;
    }
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    if (mCurrentReactContext != null) {
      mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
    }
  }

  public void destroy() {
    if (mCurrentActivity != null) {
      onHostDestroy(mCurrentActivity);
    }
    if (mCurrentReactContext != null) {
      mCurrentReactContext.destroy();
      mCurrentReactContext = null;
    }
    mHasStartedCreatingInitialContext = false;
    mViewManagers = null;
  }
}
