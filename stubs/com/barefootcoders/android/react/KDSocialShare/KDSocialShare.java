// Stand-in for the KDSocialShare React Native library, whose bridge is not served here: adds no native module.
package com.barefootcoders.android.react.KDSocialShare;

public class KDSocialShare implements com.facebook.react.ReactPackage {
}
