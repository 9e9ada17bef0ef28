// Stand-in for the LinearGradient React Native library, whose bridge is not served here: adds no native module.
package com.BV.LinearGradient;

public class LinearGradientPackage implements com.facebook.react.ReactPackage {
}
