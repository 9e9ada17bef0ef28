/*
 * React Native module, registered as MyNativeModule, that downloads and opens update APKs, posts a
 * download-complete notification, forwards API endpoints to MainApplication and reports version
 * values. downloadApk shows a spinner, enqueues a DownloadManager request and stores its id,
 * target path and promise in static fields of DownloadReceiver, which the constructor registers
 * for ACTION_DOWNLOAD_COMPLETE. A separate receiver for the download action hides the spinner and
 * unregisters itself, so each downloadApk call registers it again. The context lives in a static
 * field shared by every instance and by that receiver.
 */
package host.exp.exponent.custom_module;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import host.exp.exponent.DownloadReceiver;
import host.exp.exponent.MainApplication;

import java.io.File;

import javax.annotation.Nonnull;

public class MyNativeModule extends ReactContextBaseJavaModule {
  /**
   * Static, so the context of the most recently constructed module is used everywhere in this
   * class.
   */
  private static ReactApplicationContext reactContext;

  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";
  ProgressDialog mProgressDialog;
  /**
   * Registered in downloadApk for the download action; on receipt it dismisses the dialog and
   * unregisters itself, so it handles one broadcast per registration.
   */
  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      hideProgressBar();
      reactContext.unregisterReceiver(this);

    }
  };
  private void showProgressBar() {
    // new Handler() binds to the calling thread's Looper and throws if that thread has none.
    Handler handler = new Handler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        Log.d("showProgressBar", "showProgressBar");
        // A new dialog replaces the field each time; hideProgressBar dismisses only the one stored
        // last.
        mProgressDialog = new ProgressDialog(getCurrentActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Downloading..");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
      }
    });

  }
  public void hideProgressBar() {
    Handler handler = new Handler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        Log.d("showProgressBar", "hide showProgressBar");
        // mProgressDialog starts null, so showProgressBar must have run first.
        mProgressDialog.dismiss();
      }
    });

  }
  MyNativeModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
    // Each module construction registers its own DownloadReceiver for system download-complete
    // broadcasts.
    registerDownloadReceiver();
  }
  private void registerDownloadReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    reactContext.registerReceiver(new DownloadReceiver(), filter);
  }

  @ReactMethod
  public void downloadApk(String url, final Promise promise) {
    try {
      showProgressBar();
      reactContext.registerReceiver(broadcastReceiver, new IntentFilter("download"));
      // The name is Fantasy_ plus the current milliseconds plus .apk, for example
      // Fantasy_123456.apk, so successive downloads get distinct files.
      File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Fantasy_"+System.currentTimeMillis() + ".apk");

      // DownloadReceiver reads filePath, downloadId and promise when a download completes, so they
      // must be set before that broadcast. This method itself only rejects the promise, and only
      // when setup throws.
      DownloadReceiver.filePath = file.getAbsolutePath();
      Log.d("Download", "file==" + file.getAbsolutePath());
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
              .setTitle("Downloading  Update")
              .setDescription("Downloading")
              .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
              .setDestinationUri(Uri.fromFile(file))
              .setAllowedOverMetered(true)
              .setAllowedOverRoaming(true);

      DownloadManager mManager = (DownloadManager) reactContext.getSystemService(Context.DOWNLOAD_SERVICE);

      // enqueue returns the id that identifies this download in later DownloadManager broadcasts.
      long enqueue = mManager.enqueue(request);
      Log.e("mime==", "" + mManager.getMimeTypeForDownloadedFile(enqueue));
      DownloadReceiver.downloadId = enqueue;
      DownloadReceiver.promise = promise;
    } catch (Exception ex) {
      ex.printStackTrace();
      hideProgressBar();
      // On any setup failure the spinner is hidden and the exception passed to JavaScript as a
      // rejection.
      promise.reject(ex);
    }

  }


  @ReactMethod
  public void exitApp() {
    final Activity activity = reactContext.getCurrentActivity();
    // Finishes the current activity and every activity below it in the task with the same
    // affinity.
    ActivityCompat.finishAffinity(activity);
  }

  @ReactMethod
  public void apiEndPoint(String apiUrl, String s3Url) {
    Log.e("url", apiUrl + " " + s3Url);
    // This persists both URLs to shared preferences, where MainActivity.pushStatus reads
    // apiDomain.
    MainApplication.getInstance().setApiDomain(apiUrl, s3Url);
    MainApplication.getInstance().setApiUrl(apiUrl);
    MainApplication.getInstance().setS3Url(s3Url);
  }

  @ReactMethod
  public void openAPK(String filePath) {
    try {
      File file = new File(filePath);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Uri uri = FileProvider.getUriForFile(reactContext, reactContext.getPackageName() + ".provider", file);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK clears
        // any existing task of the target activity before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        reactContext.startActivity(intent);
      } else {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  @ReactMethod
  public void sendNotification(String filePath, String fileName) {
    try {
      Uri uri = FileProvider.getUriForFile(reactContext, reactContext.getApplicationContext().getPackageName() + ".provider", new File(filePath));
      Intent myIntent = new Intent(Intent.ACTION_VIEW);
      myIntent.setDataAndType(uri, "application/vnd.android.package-archive");
      myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      myIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
      // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent is reused and its
      // extras are updated instead of a new one being created.
      PendingIntent pendingIntent = PendingIntent.getActivity(reactContext, 0, myIntent,
              PendingIntent.FLAG_UPDATE_CURRENT);

      // The notification_ic mipmap is looked up by name, and getIdentifier returns 0 if it does
      // not exist.
      int icon = reactContext.getResources().getIdentifier("notification_ic", "mipmap", reactContext.getPackageName());


      NotificationCompat.Builder builder = new NotificationCompat.Builder(reactContext, "my_channel_02")
              .setSmallIcon(icon)
              .setContentTitle("Download completed")
              .setContentText(fileName)
              .setTicker("Download completed")
              .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
              .setAutoCancel(true)
              .setSubText(fileName)
              .setVibrate(new long[]{0, 300});
      builder.setContentIntent(pendingIntent);
      Notification notification = builder.build();
      NotificationManager notificationManager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
      // From API 26 on, a notification is shown only on an existing channel, so my_channel_02 is
      // created before posting; creating it again does not reset its importance.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        createChannel(notificationManager);
      }

      // The fixed id 100 makes each new download notification replace the previous one.
      notificationManager.notify(100, notification);
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  private void createChannel(NotificationManager notificationManager) {
    int importance = NotificationManager.IMPORTANCE_HIGH;

    NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "my_channel_02", importance);
    notificationChannel.setShowBadge(true);
    notificationChannel.setDescription("This is my channel");

    notificationManager.createNotificationChannel(notificationChannel);
  }

  @ReactMethod
  public void getVersionName(final Promise promise) {
    WritableMap map = Arguments.createMap();
    // The values are constants: versionName 2.3 and versionCode 21, whatever package is actually
    // installed.
    map.putString("versionName", "2.3");
    map.putInt("versionCode", 21);
    promise.resolve(map);
  }


  @Override
  @Nonnull
  public String getName() {
    // JavaScript reaches this module as NativeModules.MyNativeModule.
    return "MyNativeModule";
  }

}
