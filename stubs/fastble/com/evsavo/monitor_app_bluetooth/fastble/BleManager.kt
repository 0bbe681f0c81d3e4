// Working replacement for the FastBle library (no registry serves it): only the members called,
// on Android's Bluetooth LE API.
package com.evsavo.monitor_app_bluetooth.fastble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleGattCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleMtuChangedCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleNotifyCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleReadCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleScanCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleWriteCallback
import com.evsavo.monitor_app_bluetooth.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth.fastble.exception.BleException
import com.evsavo.monitor_app_bluetooth.fastble.scan.BleScanRuleConfig
import java.util.UUID

/**
 * One scan and any number of connections, keyed by MAC address. Every callback comes on the main
 * looper; a connect attempt fails after the connect time-out and each MTU, notify, write or read
 * after the operate time-out (both in milliseconds).
 */
class BleManager private constructor() {
  companion object {
    private val instance = BleManager()
    private val CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    @JvmStatic
    fun getInstance() = instance
  }

  private val TAG = "BleManager"
  private lateinit var context: Context
  private lateinit var handler: Handler
  private var logEnabled = false
  private var connectOverTime = 10000L
  var operateTimeout = 5000L
  private var scanRule = BleScanRuleConfig.Builder().build()
  private var scan: Scan? = null
  private val connections = LinkedHashMap<String, Connection>()

  fun init(context: Context) {
    this.context = context
    handler = Handler(Looper.getMainLooper())
    scan = null
    connections.clear()
  }

  fun enableLog(enable: Boolean) = apply { logEnabled = enable }

  fun setConnectOverTime(time: Long) = apply { connectOverTime = time }

  fun initScanRule(config: BleScanRuleConfig) {
    scanRule = config
  }

  private fun adapter() = BluetoothAdapter.getDefaultAdapter()

  private fun log(message: String) {
    if (logEnabled) Log.i(TAG, message)
  }

  private class Scan(val scanner: BluetoothLeScanner, val callback: BleScanCallback) : ScanCallback() {
    val found = LinkedHashMap<String, BleDevice>()
    val timeout = Runnable { getInstance().cancelScan() }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
      getInstance().handler.post {
        val mac = result.device.address
        if (getInstance().scan === this && mac !in found) {
          val device = BleDevice(result.device)
          found[mac] = device
          callback.onScanning(device)
        }
      }
    }
  }

  /** Reports each device once; stops after the scan rule's time-out or at cancelScan. */
  fun scan(callback: BleScanCallback) {
    val scanner = adapter()?.takeIf { it.isEnabled }?.bluetoothLeScanner
    if (scanner == null || scan != null) {
      callback.onScanStarted(false)
      return
    }
    val current = Scan(scanner, callback)
    scan = current
    callback.onScanStarted(true)
    scanner.startScan(current)
    handler.postDelayed(current.timeout, scanRule.scanTimeOut)
  }

  fun cancelScan() {
    val current = scan ?: return
    scan = null
    handler.removeCallbacks(current.timeout)
    current.scanner.stopScan(current)
    handler.post { current.callback.onScanFinished(current.found.values.toList()) }
  }

  fun isConnected(mac: String?) = connections[mac]?.connected == true

  fun connect(mac: String, callback: BleGattCallback): BluetoothGatt? {
    val adapter = adapter()
    val bleDevice = BleDevice(adapter.getRemoteDevice(mac))
    callback.onStartConnect()
    if (!adapter.isEnabled) {
      handler.post { callback.onConnectFail(bleDevice, BleException("Bluetooth is off")) }
      return null
    }
    log("connect $mac")
    val connection = Connection(bleDevice, callback)
    connections.put(mac, connection)?.close()
    connection.gatt = bleDevice.device.connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE)
    handler.postDelayed(connection.connectTimeout, connectOverTime)
    return connection.gatt
  }

  fun disconnectAllDevice() {
    connections.values.toList().forEach {
      it.activeDisconnect = true
      it.gatt.disconnect()
    }
  }

  /**
   * This throws IllegalStateException for a device with no connection, whereas FastBle's
   * getBluetoothGatt returns null.
   */
  fun getBluetoothGatt(bleDevice: BleDevice?): BluetoothGatt = checkNotNull(connections[bleDevice?.mac]).gatt

  fun setMtu(bleDevice: BleDevice?, mtu: Int, callback: BleMtuChangedCallback) {
    val connection = connections[bleDevice?.mac]
      ?: return callback.onSetMTUFailure(BleException("not connected"))
    // There is no MTU range check here: FastBle reports onSetMTUFailure for a request above 512
    // without asking the device, while this stub passes any value to requestMtu.
    connection.begin("mtu") { error, value -> if (error == null) callback.onMtuChanged(value as Int) else callback.onSetMTUFailure(error) }
    if (!connection.gatt.requestMtu(mtu)) connection.end("mtu", BleException("requestMtu failed"))
  }

  fun notify(bleDevice: BleDevice?, serviceUuid: String?, characteristicUuid: String, callback: BleNotifyCallback) {
    val connection = connections[bleDevice?.mac]
    val characteristic = connection?.characteristic(serviceUuid, characteristicUuid)
    val descriptor = characteristic?.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
    if (descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
      callback.onNotifyFailure(BleException("characteristic $characteristicUuid cannot notify"))
      return
    }
    connection.notifyCallbacks[characteristic.uuid] = callback
    connection.begin("notify") { error, _ -> if (error == null) callback.onNotifySuccess() else callback.onNotifyFailure(error) }
    if (connection.gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) != BluetoothGatt.GATT_SUCCESS) {
      connection.end("notify", BleException("descriptor write failed"))
    }
  }

  fun stopNotify(bleDevice: BleDevice?, serviceUuid: String?, characteristicUuid: String): Boolean {
    val connection = connections[bleDevice?.mac]
    val characteristic = connection?.characteristic(serviceUuid, characteristicUuid) ?: return false
    connection.notifyCallbacks.remove(characteristic.uuid)
    return connection.gatt.setCharacteristicNotification(characteristic, false)
  }

  /** The data goes in one write; the callers never ask for it to be split. */
  fun write(bleDevice: BleDevice?, serviceUuid: String?, characteristicUuid: String, data: ByteArray?, split: Boolean, callback: BleWriteCallback) {
    val connection = connections[bleDevice?.mac]
    val characteristic = connection?.characteristic(serviceUuid, characteristicUuid)
    if (characteristic == null || data == null) {
      callback.onWriteFailure(BleException("characteristic $characteristicUuid not found or no data"))
      return
    }
    log("write ${data.size} bytes")
    // The split flag is ignored and onWriteSuccess always reports packet 1 of 1 with the whole
    // array. FastBle, with split set, sends the data in 20-byte packets and reports each one.
    connection.begin("write") { error, _ -> if (error == null) callback.onWriteSuccess(1, 1, data) else callback.onWriteFailure(error) }
    if (connection.gatt.writeCharacteristic(characteristic, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) != BluetoothGatt.GATT_SUCCESS) {
      connection.end("write", BleException("write failed"))
    }
  }

  fun read(bleDevice: BleDevice?, serviceUuid: String?, characteristicUuid: String, callback: BleReadCallback) {
    val connection = connections[bleDevice?.mac]
    val characteristic = connection?.characteristic(serviceUuid, characteristicUuid)
    if (characteristic == null) {
      callback.onReadFailure(BleException("characteristic $characteristicUuid not found"))
      return
    }
    connection.begin("read") { error, value -> if (error == null) callback.onReadSuccess(value as ByteArray) else callback.onReadFailure(error) }
    if (!connection.gatt.readCharacteristic(characteristic)) connection.end("read", BleException("read failed"))
  }

  /** One link: the GATT events arrive here and go on to the caller's callbacks on the main looper. */
  private inner class Connection(val bleDevice: BleDevice, val callback: BleGattCallback) : BluetoothGattCallback() {
    lateinit var gatt: BluetoothGatt
    var connected = false
    var activeDisconnect = false
    val notifyCallbacks = HashMap<UUID, BleNotifyCallback>()
    private val pending = HashMap<String, Pair<(BleException?, Any?) -> Unit, Runnable>>()
    val connectTimeout = Runnable {
      close()
      callback.onConnectFail(bleDevice, BleException("connect time-out"))
    }

    fun close() {
      handler.removeCallbacks(connectTimeout)
      connections.remove(bleDevice.mac, this)
      gatt.close()
    }

    fun characteristic(serviceUuid: String?, characteristicUuid: String) =
      gatt.services.firstOrNull { it.uuid.toString().equals(serviceUuid, true) }
        ?.characteristics?.firstOrNull { it.uuid.toString().equals(characteristicUuid, true) }

    /** Starts an operation that [end] or the operate time-out finishes. */
    fun begin(key: String, done: (BleException?, Any?) -> Unit) {
      val timeout = Runnable {
        pending.remove(key)
        done(BleException("$key time-out"), null)
      }
      pending[key] = done to timeout
      handler.postDelayed(timeout, operateTimeout)
    }

    fun end(key: String, error: BleException?, value: Any? = null) {
      pending.remove(key)?.let { (done, timeout) ->
        handler.removeCallbacks(timeout)
        done(error, value)
      }
    }

    private fun failure(status: Int) = if (status == BluetoothGatt.GATT_SUCCESS) null else BleException("GATT status $status")

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
      handler.post {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
          gatt.discoverServices()
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
          close()
          if (connected) callback.onDisConnected(activeDisconnect, bleDevice, gatt, status)
          else callback.onConnectFail(bleDevice, BleException("connect failed, GATT status $status"))
          connected = false
        }
      }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
      handler.post {
        handler.removeCallbacks(connectTimeout)
        connected = true
        callback.onConnectSuccess(bleDevice, gatt, status)
      }
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
      handler.post { end("mtu", failure(status), mtu) }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
      handler.post { end("notify", failure(status)) }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
      handler.post { end("write", failure(status)) }
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
      val value = characteristic.value
      handler.post { end("read", failure(status), value) }
    }

    @Deprecated("Deprecated in Java")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
      val value = characteristic.value
      handler.post { notifyCallbacks[characteristic.uuid]?.onCharacteristicChanged(value) }
    }
  }
}
