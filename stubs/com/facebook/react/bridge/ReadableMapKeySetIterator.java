// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
  boolean hasNextKey();

  String nextKey();
}
