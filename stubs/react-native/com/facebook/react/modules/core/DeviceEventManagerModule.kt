// Stand-in for React Native (it cannot run on a JVM): only the members this module calls.
package com.facebook.react.modules.core

import com.facebook.react.bridge.JavaScriptModule

object DeviceEventManagerModule {
  /** The JS module that delivers native events to the listeners JS registered. */
  interface RCTDeviceEventEmitter : JavaScriptModule {
    fun emit(eventName: String, data: Any?)
  }
}
