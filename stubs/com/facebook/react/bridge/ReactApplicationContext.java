// Stand-in for React Native's ReactApplicationContext and its bridge: holds the native modules the
// host created, and plays JavaScript by calling a module's @ReactMethod by module and method name.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
  public final Map<String, NativeModule> nativeModules = new HashMap<>();
  private final Activity currentActivity;

  public ReactApplicationContext(Context base, Activity currentActivity) {
    super(base);
    this.currentActivity = currentActivity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /**
   * Builds a fresh instance by its no-argument constructor, unlike React Native, which returns a
   * proxy that forwards calls into JavaScript.
   */
  public <T> T getJSModule(Class<T> jsModule) {
    try {
      return jsModule.getConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** What a JavaScript call NativeModules[moduleName][methodName](...args) does. */
  public void callMethod(String moduleName, String methodName, Object... args) throws Exception {
    NativeModule module = nativeModules.get(moduleName);
    for (Method method : module.getClass().getMethods()) {
      if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
        method.invoke(module, args);
        return;
      }
    }
    throw new NoSuchMethodException(moduleName + "." + methodName);
  }
}
