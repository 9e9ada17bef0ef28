// Stand-in for React Native's DeviceEventManagerModule: an event emitted to JavaScript is logged
// under the tag ReactNativeJS with its name and data.
package com.facebook.react.modules.core;

import android.util.Log;

public class DeviceEventManagerModule {
  /**
   * React Native's emitter is an interface.
   */
  public static class RCTDeviceEventEmitter {
    public void emit(String eventName, Object data) {
      Log.i("ReactNativeJS", eventName + " " + data);
    }
  }
}
