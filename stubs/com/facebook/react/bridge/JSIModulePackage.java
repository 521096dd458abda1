// Part of the stand-in for React Native's host (not served: it needs its native JS engine) (the JSI modules it would hold need that engine).
package com.facebook.react.bridge;

public interface JSIModulePackage {
}
