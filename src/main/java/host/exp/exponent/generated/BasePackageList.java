/*
 * Supplies no Expo unimodule packages: getPackageList always returns an empty list.
 */
package host.exp.exponent.generated;

import org.unimodules.core.interfaces.Package;

import java.util.Collections;
import java.util.List;

public class BasePackageList {
  public List<Package> getPackageList() {
    return Collections.emptyList();
  }
}
