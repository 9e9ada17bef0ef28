// Stand-in for Expo's AppLoaderPackagesProviderInterface: where the host asks the app for its packages.
package expo.loaders.provider.interfaces;

import java.util.List;

public interface AppLoaderPackagesProviderInterface<T> {
  List<T> getPackages();

  List<org.unimodules.core.interfaces.Package> getExpoPackages();
}
