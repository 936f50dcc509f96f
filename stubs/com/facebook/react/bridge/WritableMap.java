// Stand-in for React Native's bridge (native code that can't run here): a map handed to JavaScript as an object.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableMap extends HashMap<String, Object> {
    public void putString(String key, String value) {
        put(key, value);
    }
}
