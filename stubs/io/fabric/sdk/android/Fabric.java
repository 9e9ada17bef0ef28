// Stand-in for Fabric, a crash-report service not served here: it logs the kits it would start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
  public static void with(Context context, Object... kits) {
    for (Object kit : kits) {
      Log.i("Fabric", "starting " + kit.getClass().getSimpleName());
    }
  }
}
