// Stand-in for React Native's bridge (native code that can't run here): marks an interface implemented on the JavaScript side.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
