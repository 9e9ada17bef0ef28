// Stand-in for React Native's Promise: what a native method hands its answer to JavaScript through.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(Throwable throwable);
}
