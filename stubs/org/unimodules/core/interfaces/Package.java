// Stand-in for Expo's unimodules Package: an Expo module package.
package org.unimodules.core.interfaces;

public interface Package {
}
