// Part of the stand-in for React Native's host (not served: it needs its native JS engine).
package com.facebook.react.bridge;

public interface Dynamic {
  boolean isNull();

  boolean asBoolean();

  double asDouble();

  int asInt();

  String asString();

  ReadableArray asArray();

  ReadableMap asMap();

  ReadableType getType();
}
