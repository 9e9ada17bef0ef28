/*
 * Boots MainActivity under Robolectric as a launch from the home screen or a tapped link would.
 * Its start helper is shared with MainActivityTest, which builds its own intents and drives the
 * looper itself. The launch test turns the optional link and push system properties into an
 * ACTION_VIEW data URI and a recent_communication_unique_id extra before starting. With neither
 * property set it is a plain ACTION_MAIN launch.
 */
package host.exp.exponent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (see README): does the device's part and no more. It gives the installed package a
 * signing certificate, as a device's installer does, taps the app with the given link (-Dlink) and
 * push id (-Dpush), and lets the main looper run past the activity's 5-second delay.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
  static MainActivity start(Intent intent) {
    String packageName = RuntimeEnvironment.getApplication().getPackageName();
    // The certificate is set before the activity is built, so the package already carries a
    // signature when MainActivity is created.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .getInternalMutablePackageInfo(packageName).signatures = new Signature[] {new Signature("30820122")};
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  @Test
  public void launch() {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    if (System.getProperty("link") != null) {
      // setAction replaces ACTION_MAIN, so a link launch is a VIEW intent carrying the parsed URI
      // as its data.
      intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("link")));
    }
    if (System.getProperty("push") != null) {
      intent.putExtra("recent_communication_unique_id", System.getProperty("push"));
    }
    start(intent);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
  }
}
