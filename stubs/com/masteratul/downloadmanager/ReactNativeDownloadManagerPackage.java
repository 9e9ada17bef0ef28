// Stand-in for the ReactNativeDownloadManager React Native library, whose bridge is not served here: adds no native module.
package com.masteratul.downloadmanager;

public class ReactNativeDownloadManagerPackage implements com.facebook.react.ReactPackage {
}
