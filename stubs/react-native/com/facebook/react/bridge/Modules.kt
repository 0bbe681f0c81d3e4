// Stand-in for React Native (it cannot run on a JVM): only the members this module calls.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Intent

/** A native module that JS reaches by its name. */
interface NativeModule {
  fun getName(): String
}

/** A module bound to the React context it was created with. */
abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule

/** Marks the methods JS may call. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod

/** A JS function handed to a method; JS receives the arguments in order. */
fun interface Callback {
  operator fun invoke(vararg args: Any?)
}

/** A JS promise handed to a method. */
fun interface Promise {
  fun resolve(value: Any?)
}

/** Receives the results of activities started through the React context. */
interface ActivityEventListener {
  fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
  fun onNewIntent(intent: Intent?)
}

/** A JS module that native code calls into. */
interface JavaScriptModule
