/*
 * Application object that keeps the API base and S3 URL reported by the JavaScript side, persists
 * them to default shared preferences, and lists the native packages the React host loads. onCreate
 * records the running instance in a static field, so MyNativeModule and MainActivity can reach it
 * through getInstance. setApiDomain writes both fields and the preferences, while setApiUrl and
 * setS3Url change only the in-memory fields.
 */
package host.exp.exponent;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.barefootcoders.android.react.KDSocialShare.KDSocialShare;
import com.evollu.react.fcm.FIRMessagingPackage;
import com.facebook.react.ReactPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.masteratul.downloadmanager.ReactNativeDownloadManagerPackage;
import com.surajtiwari.reactnativepayumoney.RNPayumoneyPackage;

import expo.loaders.provider.interfaces.AppLoaderPackagesProviderInterface;

import host.exp.exponent.custom_module.MyNativePackage;
import host.exp.exponent.dataparser.RNDataParserPackage;
import host.exp.exponent.generated.BasePackageList;

import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.messaging.RNFirebaseMessagingPackage;

import java.util.Arrays;
import java.util.List;

import net.singular.react_native.SingularBridgePackage;

import okhttp3.OkHttpClient;

public class MainApplication extends ExpoApplication implements AppLoaderPackagesProviderInterface<ReactPackage> {
  /**
   * Set in onCreate and returned by getInstance.
   */
  static MainApplication instance;
  public String apiDomain;
  public String s3Url;

  /**
   * Keeps both values in memory and under the apiDomain and s3Url preference keys, which
   * MainActivity.pushStatus later reads. commit writes synchronously before returning, so the
   * stored values are on disk once this method ends.
   */
  public void setApiDomain(String apiDomain, String s3Url) {
    this.apiDomain = apiDomain;
    this.s3Url = s3Url;
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getInstance());
    SharedPreferences.Editor editor = pref.edit();
    editor.putString("apiDomain", apiDomain);
    editor.putString("s3Url", s3Url);
    editor.commit(); // commit changes
  }

  @Override
  public void onCreate() {



    super.onCreate();
    // Assigned after super.onCreate, so from here on getInstance returns the running application.
    instance = this;
  }

  public String getApiUrl() {
    return apiDomain;
  }

  public void setApiUrl(String apiUrl) {
    this.apiDomain = apiUrl;
  }

  public String getS3Url() {
    return s3Url;
  }

  public void setS3Url(String s3Url) {
    this.s3Url = s3Url;
  }

  /**
   * Returns the instance recorded in onCreate; if none is recorded yet, it creates a new
   * MainApplication and caches it in the static field.
   */
  public static MainApplication getInstance() {
    if (instance == null)
      instance = new MainApplication();

    return instance;
  }


  @Override
  public List<ReactPackage> getPackages() {
    // Add additional packages you require here
    return Arrays.<ReactPackage>asList(
            new RNFetchBlobPackage(),
            new RNDeviceInfo(),
            new SingularBridgePackage(),
            new RNPayumoneyPackage(),
            new LottiePackage(),
            new KDSocialShare(),
            new LinearGradientPackage(),
            new ReactNativeDownloadManagerPackage(),
            new RNFirebasePackage(),
            new FIRMessagingPackage(),
            new RNFirebaseMessagingPackage(),
            new MyNativePackage(),
            new RNDataParserPackage()
    );
  }

  @Override
  public List<org.unimodules.core.interfaces.Package> getExpoPackages() {
    return new BasePackageList().getPackageList();
  }

  @Override
  public String gcmSenderId() {
    // The sender ID comes from the gcm_defaultSenderId string resource.
    return getString(R.string.gcm_defaultSenderId);
  }

  /**
   * Returns the builder unchanged, so the default OkHttp settings apply.
   */
  public static OkHttpClient.Builder okHttpClientBuilder(OkHttpClient.Builder builder) {
    // Customize / override OkHttp client here
    return builder;
  }

  @Override
  public boolean isDebug() {
    return false;
  }
}
