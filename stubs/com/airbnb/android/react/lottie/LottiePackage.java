// Stand-in for the Lottie React Native library, whose bridge is not served here: adds no native module.
package com.airbnb.android.react.lottie;

public class LottiePackage implements com.facebook.react.ReactPackage {
}
