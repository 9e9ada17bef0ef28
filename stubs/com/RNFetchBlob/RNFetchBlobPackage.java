// Stand-in for the RNFetchBlob React Native library, whose bridge is not served here: adds no native module.
package com.RNFetchBlob;

public class RNFetchBlobPackage implements com.facebook.react.ReactPackage {
}
