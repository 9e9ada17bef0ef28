/*
 * Hosts the React Native experience on top of DetachActivity and passes what arrives with a launch
 * or a new intent on to the JavaScript side. onCreate and onNewIntent both schedule a delayed
 * task. If the intent carries a recent_communication_unique_id extra, that task posts a view
 * status for it through pushStatus on a background thread, and it emits the intent's data URI as
 * an app_dep_linking event through SendDataToRN. pushStatus reads the API base that
 * MainApplication.setApiDomain stored in default shared preferences, so it depends on that call
 * having happened earlier. The remaining overrides hand package lists, flags and URLs to the base
 * class.
 */
package host.exp.exponent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.ReactPackage;

import host.exp.exponent.dataparser.SendDataToRN;
import host.exp.exponent.experience.DetachActivity;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends DetachActivity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Fabric.with(this, new Crashlytics());
    // The task runs 5000 ms after onCreate on the main looper and reads getIntent() and its extras
    // only then, not at scheduling time.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Uri data = getIntent().getData();
        Bundle bundle=getIntent().getExtras();
        if(bundle !=null){
          String recent_communication_unique_id = bundle.getString("recent_communication_unique_id");
          if(recent_communication_unique_id !=null && !recent_communication_unique_id.isEmpty()){
            // pushStatus does blocking network I/O, which Android refuses on the main thread the
            // Handler posts to, so it gets its own thread.
            new Thread(new Runnable() {
              @Override
              public void run() {
                pushStatus(recent_communication_unique_id);
              }
            }).start();
          }
        }
        if ( data != null) {
          // Concatenating with an empty string sends the Uri's toString form as the event payload.
          SendDataToRN.sendEvent("app_dep_linking", data + "");
        }
      }
    }, 5000);
generateKeyHash();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  @Override
  public void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // The delay here is 1000 ms. Because setIntent(intent) below runs synchronously before this
    // task fires, getIntent() inside it returns the new intent rather than the one the activity
    // was launched with.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Uri data = getIntent().getData();
        Bundle bundle=getIntent().getExtras();
        if(bundle !=null){
          String recent_communication_unique_id = bundle.getString("recent_communication_unique_id");
          if(recent_communication_unique_id !=null && !recent_communication_unique_id.isEmpty()){
            new Thread(new Runnable() {
              @Override
              public void run() {
                pushStatus(recent_communication_unique_id);
              }
            }).start();
          }
        }
        if (data != null) {
          SendDataToRN.sendEvent("app_dep_linking", data + "");
        }
      }
    }, 1000);

    // Replaces the stored intent, so later getIntent() calls, including the delayed task above,
    // see this intent.
    setIntent(intent);
  }


  @Override
  public Bundle initialProps(Bundle expBundle) {
    // Hands the experience props through unchanged.
    return expBundle;
  }

  @Override
  public boolean isDebug() {
    return false;
  }

 @Override
 public List<ReactPackage> reactPackages() {
    return ((MainApplication) getApplication()).getPackages();
  }

  @Override
  public List<org.unimodules.core.interfaces.Package> expoPackages() {
    return ((MainApplication) getApplication()).getExpoPackages();
  }

 /**
  * Logs at error level a Base64 SHA-1 digest of each signing certificate of the named package;
  * Base64.DEFAULT appends a line break. A missing package or digest algorithm only prints a stack
  * trace and logs nothing.
  */
 public void generateKeyHash() {
    PackageInfo info;
    try {
      info = getPackageManager().getPackageInfo("com.fantasyakhada", PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        Log.e("MY_KEY_HASH:", hash);

      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

  }

  @Override
  public String developmentUrl() {
    return "expf23bf2e7b100459aa0b75f277c121fa7://192.168.43.87:80";
  }

  @Override
  public String publishedUrl() {
    return "exp://exp.host/@jane.doe/akhadha_production_point_eight";
  }

  /**
   * Posts the JSON body {type: view, recent_communication_unique_id: id} to the notification
   * status path under the stored apiDomain, and uses a fixed development host when that preference
   * is absent. A null id is sent as nokey. Every exception, network failures included, is printed
   * and swallowed, so the caller learns nothing about the outcome.
   */
  public void pushStatus(String unique_id) {
    try {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
      String apiUrl = preferences.getString("apiDomain", null);
      // Send Request
      URL url;
      if (apiUrl != null) {
        url = new URL(apiUrl + "/user/notification/update_notification_status");
      } else {
        url = new URL("http://dev.example/user/notification/update_notification_status");

      }
      HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
      // The read timeout is 150000 ms (150 s), ten times the 15000 ms connect timeout.
      httpURLConnection.setReadTimeout(150000);
      httpURLConnection.setConnectTimeout(15000);
      httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      httpURLConnection.setRequestProperty("Accept", "application/json");
      httpURLConnection.setRequestMethod("POST");
      httpURLConnection.setDoOutput(true);

      // The body is written after connect() through getOutputStream, which setDoOutput(true) above
      // permits for this POST.
      httpURLConnection.connect();

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("type", "view");
      if (unique_id != null) {
        jsonObject.put("recent_communication_unique_id", unique_id);
      } else {
        jsonObject.put("recent_communication_unique_id", "nokey");

      }

      OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());
      wr.write(String.valueOf(jsonObject));
      wr.close();

      //Read the response
      if (httpURLConnection.getResponseCode() == 200) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                httpURLConnection.getInputStream(), "iso-8859-1"), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
          sb.append(line + "\n");
        }
        reader.close();
        String response = sb.toString();
      }
      httpURLConnection.disconnect();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
