// Stand-in for ExpoKit's ExpoApplication, the host's Application: it registers for push with the
// app's sender id, which this stand-in only logs.
package host.exp.exponent;

import android.app.Application;
import android.util.Log;

public abstract class ExpoApplication extends Application {
  public abstract boolean isDebug();

  public abstract String gcmSenderId();

  @Override
  public void onCreate() {
    super.onCreate();
    Log.i("ExpoApplication", "push sender id " + gcmSenderId());
  }
}
