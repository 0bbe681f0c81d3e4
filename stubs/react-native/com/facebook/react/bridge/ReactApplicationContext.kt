// Stand-in for React Native (it cannot run on a JVM): only the members this module calls.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * The React context on the Android application. Events emitted through RCTDeviceEventEmitter go
 * to [eventListener], which the host sets; activity results reach the registered listeners
 * through [onActivityResult], which the host calls as React Native's activity does.
 */
class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  var eventListener: ((String, Any?) -> Unit)? = null
  var currentActivity: Activity? = null
  private val activityEventListeners = mutableListOf<ActivityEventListener>()
  private val emitter = object : DeviceEventManagerModule.RCTDeviceEventEmitter {
    override fun emit(eventName: String, data: Any?) {
      eventListener?.invoke(eventName, data)
    }
  }

  fun <T : JavaScriptModule> getJSModule(type: Class<T>): T = type.cast(emitter)

  fun addActivityEventListener(listener: ActivityEventListener) {
    activityEventListeners.add(listener)
  }

  fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    activityEventListeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
  }

  fun startActivityForResult(intent: Intent, code: Int, bundle: Bundle?): Boolean {
    checkNotNull(currentActivity) { "no current activity" }.startActivityForResult(intent, code, bundle)
    return true
  }
}
