/*
 * Exposes a single method, "SFRNFirmwareUpdate", that forwards the update content, type and timing
 * flag to BaseSetting together with the React context.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.evsavo.monitor_app_bluetooth.action.BaseSetting

class FirmwareUpdateModule(val reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext){
  override fun getName(): String {
    return "SFRNFirmwareUpdate"
  }

  @ReactMethod
  fun startFirmwareUpdateWithContent(content: String, type: Int, isImmediately: Boolean){
    // A new BaseSetting is built on each call, so this module keeps no state between updates.
    BaseSetting().startFirmwareUpdateWithContent(reactContext, content, type, isImmediately)
  }
}
