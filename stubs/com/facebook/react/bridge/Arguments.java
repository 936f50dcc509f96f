// Stand-in for React Native's bridge (native code that can't run here): builds values for JavaScript.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
