// Stand-in for the RNDeviceInfo React Native library, whose bridge is not served here: adds no native module.
package com.learnium.RNDeviceInfo;

public class RNDeviceInfo implements com.facebook.react.ReactPackage {
}
