/*
 * Emits a named string event to JavaScript through the React context that RNDataParserPackage
 * stores; called before that, sendEvent throws NullPointerException.
 */
package host.exp.exponent.dataparser;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class SendDataToRN {
  static ReactApplicationContext reactContext;

  public static void sendEvent(String eventName, String data) {
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
  }
}
