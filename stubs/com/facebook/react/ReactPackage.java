// Stand-in for React Native's ReactPackage (the real bridge needs native libraries no JVM here has).
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * React Native's ReactPackage also declares createViewManagers; this one doesn't.
 */
public interface ReactPackage {
  /** The package's native modules; a library package of this stand-in adds none. */
  default List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
