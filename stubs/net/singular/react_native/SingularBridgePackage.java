// Stand-in for the SingularBridge React Native library, whose bridge is not served here: adds no native module.
package net.singular.react_native;

public class SingularBridgePackage implements com.facebook.react.ReactPackage {
}
