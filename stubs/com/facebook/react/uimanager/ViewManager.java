// Part of the stand-in for React Native's host (not served: it needs its native JS engine): creates a component's views and sets their @ReactProp props by reflection.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ViewManager<T extends View, C> extends BaseJavaModule {
  @Override
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** (stub) Creates a view with a new unique id as its react tag. */
  public T createView(ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    // React Native's createView gets the react tag from its caller and sets it as the view id,
    // while this stub generates a new one.
    view.setId(View.generateViewId());
    return view;
  }

  /** (stub) Calls the @ReactProp setter of each prop given; a null value gets the setter's default. */
  public void updateProperties(T viewToUpdate, ReadableMap props) {
    Set<String> seen = new HashSet<>();
    for (Class<?> type = getClass(); type != ViewManager.class; type = type.getSuperclass()) {
      for (Method method : type.getDeclaredMethods()) {
        ReactProp prop = method.getAnnotation(ReactProp.class);
        String signature = method.getName() + Arrays.toString(method.getParameterTypes());
        if (prop != null && props.hasKey(prop.name()) && seen.add(signature)) {
          Object value = propValue(prop, method.getParameterTypes()[1], props.getDynamic(prop.name()));
          try {
            method.setAccessible(true);
            method.invoke(this, viewToUpdate, value);
          } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Error while updating property '" + prop.name() + "' of a view managed by: " + getName(),
                e instanceof InvocationTargetException ? e.getCause() : e);
          }
        }
      }
    }
    onAfterUpdateTransaction(viewToUpdate);
  }

  private static Object propValue(ReactProp prop, Class<?> type, Dynamic value) {
    if (type == Dynamic.class) {
      return value;
    } else if (value.isNull()) {
      if (type == boolean.class) {
        return prop.defaultBoolean();
      } else if (type == int.class) {
        return prop.defaultInt();
      } else if (type == float.class) {
        return prop.defaultFloat();
      }
      return type == double.class ? (Object) prop.defaultDouble() : null;
    } else if (type == boolean.class || type == Boolean.class) {
      return value.asBoolean();
    } else if (type == int.class || type == Integer.class) {
      // A "Color" comes as a number that may exceed Integer.MAX_VALUE (0xAARRGGBB unsigned).
      return "Color".equals(prop.customType()) ? (int) (long) value.asDouble() : value.asInt();
    } else if (type == float.class || type == Float.class) {
      return (float) value.asDouble();
    } else if (type == double.class || type == Double.class) {
      return value.asDouble();
    } else if (type == String.class) {
      return value.asString();
    } else if (type == ReadableMap.class) {
      return value.asMap();
    } else if (type == ReadableArray.class) {
      return value.asArray();
    }
    throw new IllegalArgumentException("Unsupported prop type " + type + " of " + prop.name());
  }

  protected void onAfterUpdateTransaction(T view) {
  }

  public void onDropViewInstance(T view) {
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {
  }

  public Map<String, Integer> getCommandsMap() {
    return null;
  }
}
