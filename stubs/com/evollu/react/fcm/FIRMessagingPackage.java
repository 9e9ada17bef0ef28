// Stand-in for the FIRMessaging React Native library, whose bridge is not served here: adds no native module.
package com.evollu.react.fcm;

public class FIRMessagingPackage implements com.facebook.react.ReactPackage {
}
