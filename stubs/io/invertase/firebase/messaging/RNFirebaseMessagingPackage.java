// Stand-in for the RNFirebaseMessaging React Native library, whose bridge is not served here: adds no native module.
package io.invertase.firebase.messaging;

public class RNFirebaseMessagingPackage implements com.facebook.react.ReactPackage {
}
