// Part of the stand-in for React Native's host (not served: it needs its native JS engine): settles once; a rejection hands on {code, message, userInfo, nativeStackAndroid}.
package com.facebook.react.bridge;

import java.util.Arrays;

public class PromiseImpl implements Promise {
  private Callback mResolve;
  private Callback mReject;

  public PromiseImpl(Callback resolve, Callback reject) {
    mResolve = resolve;
    mReject = reject;
  }

  @Override
  public void resolve(Object value) {
    if (mResolve != null) {
      mResolve.invoke(value);
    }
    mResolve = null;
    mReject = null;
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null, null);
  }

  @Override
  public void reject(String code, Throwable throwable) {
    reject(code, null, throwable, null);
  }

  @Override
  public void reject(String code, String message, Throwable throwable) {
    reject(code, message, throwable, null);
  }

  @Override
  public void reject(Throwable throwable) {
    reject(null, null, throwable, null);
  }

  @Override
  public void reject(Throwable throwable, WritableMap userInfo) {
    reject(null, null, throwable, userInfo);
  }

  @Override
  public void reject(String code, WritableMap userInfo) {
    reject(code, null, null, userInfo);
  }

  @Override
  public void reject(String code, Throwable throwable, WritableMap userInfo) {
    reject(code, null, throwable, userInfo);
  }

  @Override
  public void reject(String code, String message, WritableMap userInfo) {
    reject(code, message, null, userInfo);
  }

  @Override
  public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
    if (mReject != null) {
      WritableMap error = Arguments.createMap();
      error.putString("code", code != null ? code : "EUNSPECIFIED");
      error.putString("message", message != null ? message
          : throwable != null ? throwable.getMessage() : "Error not specified.");
      error.putMap("userInfo", userInfo);
      StackTraceElement[] stack = throwable != null ? throwable.getStackTrace() : new StackTraceElement[0];
      WritableArray nativeStack = Arguments.createArray();
      for (StackTraceElement frame : Arrays.asList(stack).subList(0, Math.min(stack.length, 50))) {
        WritableMap frameMap = Arguments.createMap();
        frameMap.putString("class", frame.getClassName());
        frameMap.putString("file", frame.getFileName());
        frameMap.putInt("lineNumber", frame.getLineNumber());
        frameMap.putString("methodName", frame.getMethodName());
        nativeStack.pushMap(frameMap);
      }
      error.putArray("nativeStackAndroid", nativeStack);
      mReject.invoke(error);
    }
    mResolve = null;
    mReject = null;
  }

  @Override
  @Deprecated
  public void reject(String message) {
    reject(null, message, null, null);
  }
}
