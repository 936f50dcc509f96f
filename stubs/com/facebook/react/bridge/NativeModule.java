// Stand-in for React Native's bridge (native code that can't run here): a module JavaScript reaches by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
