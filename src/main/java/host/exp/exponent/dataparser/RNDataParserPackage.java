/*
 * Adds no native module; it uses the host's package setup only to hand the React context to
 * SendDataToRN, whose sendEvent needs it set first.
 */
package host.exp.exponent.dataparser;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class RNDataParserPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    SendDataToRN.reactContext = reactContext;
    return Collections.emptyList();
  }
}
