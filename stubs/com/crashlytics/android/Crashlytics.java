// Stand-in for Crashlytics, Fabric's crash-report kit, not served here.
package com.crashlytics.android;

public class Crashlytics {
}
