// Stand-in for React Native's bridge (native code that can't run here): a JavaScript function passed to a native method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
