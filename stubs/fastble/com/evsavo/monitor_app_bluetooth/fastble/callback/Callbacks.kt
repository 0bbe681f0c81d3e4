// Working replacement for the FastBle library (no registry serves it): only the members called.
package com.evsavo.monitor_app_bluetooth.fastble.callback

import android.bluetooth.BluetoothGatt
import com.evsavo.monitor_app_bluetooth.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth.fastble.exception.BleException

/** Every callback below is called on the main looper. */
abstract class BleScanCallback {
  abstract fun onScanStarted(success: Boolean)
  /** Once for each device, the first time the scan sees it. */
  abstract fun onScanning(result: BleDevice?)
  abstract fun onScanFinished(scanResultList: List<BleDevice>?)
}

abstract class BleGattCallback {
  abstract fun onStartConnect()
  abstract fun onConnectFail(bleDevice: BleDevice?, exception: BleException?)
  abstract fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int)
  abstract fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int)
}

abstract class BleMtuChangedCallback {
  abstract fun onSetMTUFailure(exception: BleException?)
  abstract fun onMtuChanged(mtu: Int)
}

abstract class BleNotifyCallback {
  abstract fun onNotifySuccess()
  abstract fun onNotifyFailure(exception: BleException?)
  abstract fun onCharacteristicChanged(data: ByteArray)
}

abstract class BleWriteCallback {
  abstract fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray)
  abstract fun onWriteFailure(exception: BleException?)
}

abstract class BleReadCallback {
  abstract fun onReadSuccess(data: ByteArray)
  abstract fun onReadFailure(exception: BleException)
}
