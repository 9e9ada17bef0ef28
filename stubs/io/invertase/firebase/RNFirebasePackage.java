// Stand-in for the RNFirebase React Native library, whose bridge is not served here: adds no native module.
package io.invertase.firebase;

public class RNFirebasePackage implements com.facebook.react.ReactPackage {
}
