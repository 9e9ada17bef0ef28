// Stand-in for React Native's WritableMap: a map handed to JavaScript, readable back with get.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * React Native's WritableMap is an interface.
 */
public class WritableMap extends HashMap<String, Object> {
  public void putString(String key, String value) {
    put(key, value);
  }

  public void putInt(String key, int value) {
    put(key, value);
  }
}
