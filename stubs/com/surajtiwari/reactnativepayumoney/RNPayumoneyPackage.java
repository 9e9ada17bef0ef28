// Stand-in for the RNPayumoney React Native library, whose bridge is not served here: adds no native module.
package com.surajtiwari.reactnativepayumoney;

public class RNPayumoneyPackage implements com.facebook.react.ReactPackage {
}
