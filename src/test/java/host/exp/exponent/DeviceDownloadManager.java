/*
 * Installed as a Robolectric shadow of DownloadManager, it keeps all of ShadowDownloadManager's
 * request bookkeeping and overrides only the media-type query, which answers null for every id.
 */
package host.exp.exponent;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/** A device's DownloadManager answers the media type of a download it has no type for yet with null; Robolectric's throws. */
@Implements(DownloadManager.class)
public class DeviceDownloadManager extends ShadowDownloadManager {
  @Implementation
  protected String getMimeTypeForDownloadedFile(long id) {
    return null;
  }
}
