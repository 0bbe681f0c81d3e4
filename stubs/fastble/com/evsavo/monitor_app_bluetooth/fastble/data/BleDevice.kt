// Working replacement for the FastBle library (no registry serves it): only the members called.
package com.evsavo.monitor_app_bluetooth.fastble.data

import android.bluetooth.BluetoothDevice

/** A device seen by a scan or named by its MAC address; name is read when it is made. */
class BleDevice(val device: BluetoothDevice) {
  val name: String? = device.name
  val mac: String = device.address
}
