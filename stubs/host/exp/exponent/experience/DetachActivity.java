// Stand-in for ExpoKit's DetachActivity, the host that loads the app's JavaScript: it creates the
// React context and every package's native modules, and logs what it would load; it fetches nothing.
package host.exp.exponent.experience;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class DetachActivity extends Activity {
  public ReactApplicationContext reactContext;

  public abstract Bundle initialProps(Bundle expBundle);

  public abstract boolean isDebug();

  public abstract List<ReactPackage> reactPackages();

  public abstract List<org.unimodules.core.interfaces.Package> expoPackages();

  public abstract String developmentUrl();

  public abstract String publishedUrl();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String url = isDebug() ? developmentUrl() : publishedUrl();
    reactContext = new ReactApplicationContext(getApplicationContext(), this);
    for (ReactPackage reactPackage : reactPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        reactContext.nativeModules.put(module.getName(), module);
      }
    }
    Log.i("DetachActivity", "loading " + url + " with native modules " + reactContext.nativeModules.keySet()
        + ", " + expoPackages().size() + " Expo packages, props " + initialProps(new Bundle()));
  }
}
