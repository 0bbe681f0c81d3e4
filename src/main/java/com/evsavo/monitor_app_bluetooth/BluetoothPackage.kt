/*
 * Registers the Bluetooth, ModBus and firmware update native modules with React Native, building a
 * new instance of each for the given context; it supplies no view managers.
 */
package com.evsavo.monitor_app_bluetooth

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class BluetoothPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = arrayListOf<NativeModule>().apply {
    add(BluetoothModule(reactContext))
    add(ModBusModule(reactContext))
    add(FirmwareUpdateModule(reactContext))
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
    return arrayListOf()
  }
}
