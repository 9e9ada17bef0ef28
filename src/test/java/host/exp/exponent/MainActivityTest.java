/*
 * Drives MainActivity under Robolectric the way JavaScript and the device would: each test starts
 * it through LaunchApp.start, calls module methods by name through the stub context, then checks
 * logs, DownloadManager requests, dialogs, notifications, started activities or what a local HTTP
 * server received. The main looper runs only inside idle, so timed work shows up at exact
 * fake-clock points. A status request has to leave the main thread, because the server keeps a
 * body only after idleThenStatus has finished idling.
 */
package host.exp.exponent;

import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.sun.net.httpserver.HttpServer;

import host.exp.exponent.custom_module.MyNativeModule;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Deep link used by the link tests; it must reach JavaScript unchanged in the app_dep_linking
   * event.
   */
  private static final String LINK = "expf23bf2e7b100459aa0b75f277c121fa7://open/match/7";
  /**
   * Media type the installer intents must carry for an APK.
   */
  private static final String APK_TYPE = "application/vnd.android.package-archive";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Bodies the status endpoint kept; filled on the server's thread and drained by idleThenStatus,
   * so a blocking queue carries them across threads.
   */
  private final BlockingQueue<String> statusBodies = new LinkedBlockingQueue<>();
  /**
   * Opened once, by idleThenStatus, after the main looper has run; until then the server holds
   * each request.
   */
  private final CountDownLatch mainThreadFree = new CountDownLatch(1);
  private HttpServer server;
  /**
   * Last value the code resolved or rejected promise with; null means neither happened, and a
   * rejection stores the Throwable itself.
   */
  private Object resolved;
  /**
   * Handed to module methods in place of JavaScript's promise; it only records the outcome in
   * resolved.
   */
  private final Promise promise = new Promise() {
    public void resolve(Object value) {
      resolved = value;
    }

    public void reject(Throwable throwable) {
      resolved = throwable;
    }
  };

  /**
   * Frees the port after each test; tests that never called startWithApi leave server null.
   */
  @After
  public void stopServer() {
    if (server != null) {
      server.stop(0);
    }
  }

  /**
   * Runs the main-looper tasks due within the given seconds of fake clock; idle(0) runs only what
   * is already due, such as a sent broadcast.
   */
  private static void idle(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  /**
   * Messages logged under exactly this tag, in the order they were logged.
   */
  private static List<String> logs(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  /** What JavaScript's NativeModules.MyNativeModule[method](...args) does. */
  private static void js(MainActivity activity, String method, Object... args) throws Exception {
    // Args pass through unchanged, so a method taking a Promise gets the test's own promise; an
    // exception thrown by the method surfaces wrapped in InvocationTargetException.
    activity.reactContext.callMethod("MyNativeModule", method, args);
  }

  /** Starts the app with a local API server, whose address JavaScript hands over through apiEndPoint. */
  private MainActivity startWithApi(Intent intent) throws Exception {
    // Port 0 lets the system pick a free port; the real one is read back for apiEndPoint.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/user/notification/update_notification_status", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      // If the app posted on the main thread, the latch would open only after idle returned, so
      // this wait times out, the body is dropped and idleThenStatus gives null.
      try {
        if (mainThreadFree.await(3, SECONDS)) { // a device refuses a request that holds the main thread
          statusBodies.add(body);
        }
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      // A length of -1 means no body; every request gets an empty 200, kept or not.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    // The server runs before the app starts, so the endpoint is live as soon as JavaScript
    // configures it.
    MainActivity activity = LaunchApp.start(intent);
    js(activity, "apiEndPoint", "http://127.0.0.1:" + server.getAddress().getPort(), "https://s3.example");
    return activity;
  }

  /** Runs the main thread for the given seconds, then lets the API server answer; gives the status body it got. */
  private String idleThenStatus(int seconds) throws Exception {
    idle(seconds);
    mainThreadFree.countDown();
    // Waits up to 3 seconds for the handler's thread; null means no request came or it was
    // dropped.
    return statusBodies.poll(3, SECONDS);
  }

  /** A downloaded file where a device keeps it: the public Downloads folder on external storage. */
  private static String downloadedApk() {
    Path storage = Paths.get("target/storage").toAbsolutePath();
    // External storage points at a folder under target, so the Downloads path the module sees is a
    // real absolute path.
    ShadowEnvironment.setExternalStorageDirectory(storage);
    return storage.resolve("Download/Fantasy_1.apk").toString();
  }

  /**
   * From one launch: MyNativeModule is registered, Fabric starts the Crashlytics kit, one key hash
   * is logged, the published URL is loaded (so the app is not in debug mode), push registers with
   * the resource sender id, and MainApplication's OkHttp hook returns the very builder it got.
   */
  @Test
  public void startCreatesModulesStartsCrashlyticsAndLogsKeyHash() {
    MainActivity activity = LaunchApp.start(new Intent(Intent.ACTION_MAIN));

    assertTrue(activity.reactContext.nativeModules.get("MyNativeModule") instanceof MyNativeModule);
    assertEquals(asList("starting Crashlytics"), logs("Fabric"));
    assertEquals(1, logs("MY_KEY_HASH:").size());
    assertTrue(logs("DetachActivity").get(0).startsWith("loading " + activity.publishedUrl()));
    assertEquals(asList("push sender id " + app.getString(R.string.gcm_defaultSenderId)), logs("ExpoApplication"));
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    assertSame(builder, MainApplication.okHttpClientBuilder(builder));
  }

  /**
   * idle(4) then idle(1) bracket the 5-second delay: no JavaScript event at 4 seconds, exactly one
   * app_dep_linking event at 5.
   */
  @Test
  public void deepLinkReachesJavaScriptAfterFiveSeconds() {
    LaunchApp.start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
    idle(4);
    assertTrue(logs("ReactNativeJS").isEmpty());
    idle(1);
    assertEquals(asList("app_dep_linking " + LINK), logs("ReactNativeJS"));
  }

  /**
   * Expected body is JSON with type view and the id from the push extra, posted within the
   * 5-second delay.
   */
  @Test
  public void pushTapPostsViewStatus() throws Exception {
    startWithApi(new Intent().putExtra("recent_communication_unique_id", "c-42"));
    assertEquals("{\"type\":\"view\",\"recent_communication_unique_id\":\"c-42\"}", idleThenStatus(5));
  }

  /**
   * An empty id counts as no push: no status request, and no link event since the intent has no
   * data.
   */
  @Test
  public void emptyPushIdAndNoLinkSendNothing() throws Exception {
    startWithApi(new Intent().putExtra("recent_communication_unique_id", ""));
    assertNull(idleThenStatus(5));
    assertTrue(logs("ReactNativeJS").isEmpty());
  }

  /**
   * A new intent waits 1 second, not 5: both the status post with its id and the link event appear
   * after idle(1).
   */
  @Test
  public void newIntentIsHandledAfterOneSecond() throws Exception {
    MainActivity activity = startWithApi(new Intent(Intent.ACTION_MAIN));
    activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).putExtra("recent_communication_unique_id", "c-7"));
    assertTrue(idleThenStatus(1).contains("c-7"));
    assertEquals(asList("app_dep_linking " + LINK), logs("ReactNativeJS"));
  }

  /**
   * ShadowDownloadManager numbers requests from 0, so the completion broadcast with id 0 matches
   * this download; the destination is Fantasy_ plus digits in the public Downloads folder, and
   * completion must resolve with that path and hide the progress dialog.
   */
  @Test
  public void downloadApkResolvesWithFileWhenItsDownloadCompletes() throws Exception {
    MainActivity activity = LaunchApp.start(new Intent(Intent.ACTION_MAIN));
    js(activity, "downloadApk", "https://updates.example/app.apk", promise);
    idle(0);
    Dialog progress = ShadowDialog.getLatestDialog();
    assertTrue(progress.isShowing());

    DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
    assertEquals(Uri.parse("https://updates.example/app.apk"), shadowOf(request).getUri());
    String path = shadowOf(request).getDestination().getPath();
    assertTrue(path.matches(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Fantasy_\\d+\\.apk"));

    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
    idle(0);
    assertEquals(path, resolved);
    assertFalse(progress.isShowing());
  }

  /**
   * Id 5 matches no request, so the promise stays pending and the dialog stays up; a malformed URL
   * is rejected with IllegalArgumentException without queuing a second request, and the dialog
   * closes after idling.
   */
  @Test
  public void otherDownloadIsLeftAloneAndRefusedUrlIsRejected() throws Exception {
    MainActivity activity = LaunchApp.start(new Intent(Intent.ACTION_MAIN));
    js(activity, "downloadApk", "https://updates.example/app.apk", promise);
    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 5L));
    idle(0);
    assertNull(resolved);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());

    js(activity, "downloadApk", "not a url", promise);
    assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    assertTrue(resolved instanceof IllegalArgumentException);
    idle(0);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  /**
   * The installer must get a content URI under the app's package name plus .provider, with read
   * permission granted, rather than a file path.
   */
  @Test
  public void openApkStartsInstallerOnProviderUri() throws Exception {
    js(LaunchApp.start(new Intent(Intent.ACTION_MAIN)), "openAPK", downloadedApk());
    Intent installer = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, installer.getAction());
    assertEquals(APK_TYPE, installer.getType());
    assertEquals(app.getPackageName() + ".provider", installer.getData().getAuthority());
    assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }

  /**
   * The notification uses id 100 on channel my_channel_02, which must exist; its tap intent opens
   * the APK with the installer media type.
   */
  @Test
  public void sendNotificationPostsOnItsChannelAndOpensInstaller() throws Exception {
    js(LaunchApp.start(new Intent(Intent.ACTION_MAIN)), "sendNotification", downloadedApk(), "Fantasy_1.apk");
    NotificationManager manager = app.getSystemService(NotificationManager.class);
    Notification notification = shadowOf(manager).getNotification(100);
    assertEquals("my_channel_02", notification.getChannelId());
    assertTrue(manager.getNotificationChannel("my_channel_02") != null);
    assertEquals("Download completed", shadowOf(notification).getContentTitle());
    assertEquals("Fantasy_1.apk", shadowOf(notification).getContentText());
    assertEquals(APK_TYPE, shadowOf(notification.contentIntent).getSavedIntent().getType());
  }

  @Test
  public void exitAppFinishesTheActivity() throws Exception {
    MainActivity activity = LaunchApp.start(new Intent(Intent.ACTION_MAIN));
    js(activity, "exitApp");
    assertTrue(activity.isFinishing());
  }

  /**
   * versionName comes back as the String 2.3 and versionCode as the Integer 21, as the stub map's
   * putString and putInt store them.
   */
  @Test
  public void getVersionNameResolvesNameAndCode() throws Exception {
    js(LaunchApp.start(new Intent(Intent.ACTION_MAIN)), "getVersionName", promise);
    assertEquals("2.3", ((WritableMap) resolved).get("versionName"));
    assertEquals(21, ((WritableMap) resolved).get("versionCode"));
  }
}
