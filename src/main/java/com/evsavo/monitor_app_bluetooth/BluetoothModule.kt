/*
 * Exposes Bluetooth LE scanning and connecting, plus location and permission checks, to React
 * Native as the module "SFBlueToothManager", and reports most results as events rather than return
 * values. The constructor sets up the shared BleManager and a receiver that emits SFBluetoothState
 * whenever the adapter turns on or off. startBleScan fills scanDevices and emits SFScanBlueDevice
 * for each named device, and scanDeviceResult can replay that list later. connectBleWithUUIDString
 * records lastDevice, connects, raises the MTU, finds the service matching UUID and hands it to
 * BluetoothSource; retryBleConnect repeats the attempt. SFConnectBlueState uses state 2 for
 * connecting, 1 for connected, 3 for disconnected and 4 for failed.
 */
package com.evsavo.monitor_app_bluetooth

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.evsavo.monitor_app_bluetooth.fastble.BleManager
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleGattCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleMtuChangedCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleScanCallback
import com.evsavo.monitor_app_bluetooth.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth.fastble.exception.BleException
import com.evsavo.monitor_app_bluetooth.fastble.scan.BleScanRuleConfig
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.sendEvent
import java.util.Locale
import java.util.Timer
import kotlin.concurrent.schedule

class BluetoothModule(val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener {
  /**
   * Passed to startActivityForResult by goLocationSettings and matched in onActivityResult to pick
   * out that screen's result.
   */
  private val REQUEST_CODE_OPEN_GPS = 1110
  private var mReceive: BroadcastReceiver? = null
  private val TAG = "BluetoothModule"
  /**
   * Compared case-insensitively with each GATT service UUID of a newly connected device to choose
   * the service given to BluetoothSource.
   */
  private val UUID = "6E400001-B5A3-F393-E0A9-E50E24DCCA9E"
  // The named devices of the last scan (MAC to name) and the device last asked to connect.
  private val scanDevices = linkedMapOf<String, String>()
  /**
   * Set on every connect request before the attempt runs, so it holds the device even when the
   * attempt fails; while it is null, retryBleConnect does nothing.
   */
  private var lastDevice: String? = null

  /**
   * Registering as activity listener is what routes the settings screen result to
   * onActivityResult; connecting gives up after 10000 ms and other operations after 5000 ms.
   */
  init {
    reactContext.addActivityEventListener(this)

    BleManager.getInstance().init(reactContext)
    BleManager.getInstance()
      .enableLog(true)
      .setConnectOverTime(10000)
      .operateTimeout = 5000

    // Sends the same payload as getBluetoothState, so one JS listener serves both the first query
    // and later changes.
    mReceive = object : BroadcastReceiver() {
      override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        when (action) {
          BluetoothAdapter.ACTION_STATE_CHANGED -> {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val status = adapter.isEnabled
            val json = Arguments.createMap()
            json.putBoolean("state", status)
            json.putString("msg", if (status) "蓝牙功能打开状态" else "蓝牙功能已关闭")
            json.putString("event", "SFBluetoothState")
            sendEvent(reactContext, "SFBluetoothState", json)
          }
        }
      }
    }

    val filter = IntentFilter()
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
    filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF")
    filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON")
    reactContext.registerReceiver(mReceive, filter)
  }

  override fun getName(): String {
    return "SFBlueToothManager"
  }

  /**
   * 初始化监听
   */
  @ReactMethod
  fun getBluetoothState() {
    // The state arrives as an SFBluetoothState event and not as a return value, so JS must
    // subscribe before calling this.
    val adapter = BluetoothAdapter.getDefaultAdapter()
    val status = adapter.isEnabled
    val json = Arguments.createMap()
    json.putBoolean("state", status)
    json.putString("msg", if (status) "蓝牙功能打开状态" else "蓝牙功能已关闭")
    json.putString("event", "SFBluetoothState")
    sendEvent(reactContext, "SFBluetoothState", json)
  }

  /**
   * 获取蓝牙状态
   */
  @ReactMethod
  fun getSystemBlueStatus(callback: Callback) {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    val status = adapter.isEnabled
    // The callback is invoked once with the adapter's enabled flag.
    callback(status)
  }

  /**
   * 开始扫描
   */
  @ReactMethod
  fun startBleScan() {
    // The timeout of 3600000 ms is one hour, so the scan runs until cancelBleScan is called or the
    // hour ends.
    val scanRuleConfig = BleScanRuleConfig.Builder().setScanTimeOut(3600000L).build()
    BleManager.getInstance().initScanRule(scanRuleConfig)
    // Cleared first so that scanDeviceResult replays only devices from this scan.
    scanDevices.clear()
    BleManager.getInstance().scan(object : BleScanCallback() {
      override fun onScanStarted(success: Boolean) {
        Log.i(TAG, "开始扫描")
      }

      override fun onScanFinished(scanResultList: List<BleDevice>?) {
        Log.i(TAG, "结束扫描")
      }

      override fun onScanning(result: BleDevice?) {
        // 只上报有名称的设备
        if (result != null) {
          if (result.name != null && result.name.isNotEmpty()) {
            // The map keeps one entry per MAC, but an event is emitted on each call, so JS can
            // receive the same device more than once.
            scanDevices[result.mac] = result.name
            sendScanDevice(result.mac, result.name)
          }
        }
      }
    })
  }

  /**
   * 取消扫描
   */
  @ReactMethod
  fun cancelBleScan() {
    BleManager.getInstance().cancelScan()
  }

  /**
   * 断开所有连接
   */
  @ReactMethod
  fun cancelAllBleConnect() {
    BleManager.getInstance().disconnectAllDevice()
  }

  override fun onNewIntent(intent: Intent?) {
    return
  }

  /**
   * 连接
   */
  @ReactMethod
  fun connectBleWithUUIDString(uuid: String) {
    lastDevice = uuid
    // An existing connection only stops the scan here; connect below is still called for the same
    // device.
    if (BleManager.getInstance().isConnected(uuid)) {
      BleManager.getInstance().cancelScan()
    }

    // Events follow the order onStartConnect, then state 1 or 4 after the MTU and service steps,
    // then state 3 on a later disconnect.
    BleManager.getInstance().connect(uuid, object : BleGattCallback() {
      override fun onStartConnect() {
        val json = Arguments.createMap()
        json.putInt("state", 2)
        json.putString("msg", "${uuid}蓝牙正在连接中")
        sendEvent(reactContext, "SFConnectBlueState", json)
      }

      override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        val json = Arguments.createMap()
        // Every failure reports state 4, whatever the exception is; a rejected MTU or a device
        // without the service fails too.
        json.putInt("state", 4)
        json.putString(
          "msg",
          "${bleDevice?.name}蓝牙连接超时,请重新尝试"
        )
        sendEvent(reactContext, "SFConnectBlueState", json)
      }

      override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        // 修改默认MTU
        BleManager.getInstance().setMtu(bleDevice, 244, object : BleMtuChangedCallback() {
          override fun onSetMTUFailure(exception: BleException?) {
            Log.i(TAG, "MTU设置失败")
            onConnectFail(bleDevice, exception)
          }

          override fun onMtuChanged(mtu: Int) {
            // MTU 修改成功，获取 Service 服务
            val gatt = BleManager.getInstance().getBluetoothGatt(bleDevice)
            // Locale.ROOT keeps the lowercase comparison from depending on the phone's language,
            // since some locales lowercase letters such as "I" differently.
            gatt.services.firstOrNull { service -> service.uuid.toString().lowercase(Locale.ROOT) == UUID.lowercase(Locale.ROOT) }
              ?.let {
                // BluetoothSource gets the device and service before any event goes out, so it is
                // already filled when JS sees state 1.
                BluetoothSource.getInstance().bleDevice = bleDevice
                BluetoothSource.getInstance().service = it
                BluetoothSource.getInstance().notifyMsg()
                // The connected and password events are sent 1000 ms later on the Timer's own
                // thread, with the connected event first; the timer then ends its thread.
                val timer = Timer()
                timer.schedule(1000) {
                  Log.i(TAG, "MTU设置成功， 值为" + mtu)
                  val json = Arguments.createMap()
                  json.putInt("state", 1)
                  json.putString("msg", "${bleDevice?.name}蓝牙已连接")
                  sendEvent(reactContext, "SFConnectBlueState", json)
                  // 密码
                  val json2 = Arguments.createMap()
                  json2.putBoolean("state", true)
                  json2.putString("msg", "需要弹窗输入密码")
                  sendEvent(reactContext, "SFConnectBlueShowPassword", json2)
                  timer.cancel()
                }
              } ?: onConnectFail(bleDevice, null) // 没有找到服务
          }
        })
      }

      override fun onDisConnected(
        isActiveDisConnected: Boolean,
        bleDevice: BleDevice?,
        gatt: BluetoothGatt?,
        status: Int
      ) {
        val json = Arguments.createMap()
        // State 3 is sent whether the app or the device ended the connection.
        json.putInt("state", 3)
        json.putString("msg", "${bleDevice?.name}蓝牙已断开连接")
        sendEvent(reactContext, "SFConnectBlueState", json)
      }
    })
  }

  @ReactMethod
  fun checkGPSIsOpen(promise: Promise) {
    // Resolves with a boolean and never rejects.
    promise.resolve(checkGPSIsOpen())
  }

  //检查GPS是否打开
  private fun checkGPSIsOpen(): Boolean {
    // Below Android Q this reports true without asking the system.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return true
    }

    // Reports false when the location service cannot be obtained.
    val locationManager =
      reactContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        ?: return false
    //GPS定位
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
  }

  //获取Android手机系统版本
  @ReactMethod
  fun getSdkLevel(promise: Promise) {
    promise.resolve(Build.VERSION.SDK_INT)
  }

  //检查是否拥有定位权限
  @ReactMethod
  fun checkLocationPermissions(promise: Promise) {
    // Only fine location is checked; coarse-only permission resolves false.
    promise.resolve(
      ContextCompat.checkSelfPermission(
        reactContext,
        Manifest.permission.ACCESS_FINE_LOCATION
      ) == PackageManager.PERMISSION_GRANTED
    )
  }

  //跳转到定位设置
  @ReactMethod
  fun goLocationSettings() {
    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    //请求打开GPS
    reactContext.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS, bundleOf())
  }

  override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
    // Other request codes pass through untouched.
    if (requestCode == REQUEST_CODE_OPEN_GPS) {
      checkGPSIsOpen()
    }
  }

  // 重试连接
  @ReactMethod
  fun retryBleConnect() {
    // Reconnects with the same string as the last connect request, with a fresh callback.
    lastDevice?.let { connectBleWithUUIDString(it) }
  }

  // 扫瞄蓝牙设备结果
  @ReactMethod
  fun scanDeviceResult() {
    // linkedMapOf keeps insertion order, so devices are replayed in the order they were first seen
    // in the last scan.
    scanDevices.forEach { (mac, name) -> sendScanDevice(mac, name) }
  }

  /**
   * deviceUUID carries the MAC, and that is the value JS should pass back to
   * connectBleWithUUIDString.
   */
  private fun sendScanDevice(mac: String, name: String) {
    val json = Arguments.createMap()
    json.putString("deviceName", name)
    json.putString("deviceUUID", mac)
    sendEvent(reactContext, "SFScanBlueDevice", json)
  }
}
