/*
 * Resolves the waiting JavaScript promise with the saved file path once DownloadManager reports
 * the download whose id is in downloadId.
 */
package host.exp.exponent;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Promise;

public class DownloadReceiver extends BroadcastReceiver {
  public static String filePath;
  public static long downloadId;
  public static Promise promise;

  @Override
  public void onReceive(Context context, Intent intent) {
    // A broadcast without the id extra reads as -1, and other downloads' ids leave the promise
    // pending.
    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
      promise.resolve(filePath);
      context.sendBroadcast(new Intent("download"));
    }
  }
}
