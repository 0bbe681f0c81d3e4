/*
 * Drives SFBlueToothManager through host scripts and checks what it emits. Each test runs a script
 * of calls, "set" toggles and "wait" pauses, then reads the printed events by name or the last
 * answer of a method. Connection progress is read from the state numbers of SFConnectBlueState: a
 * failed attempt gives 2 then 4, and cancelling gives 3. HostTest supplies the session, the MAC
 * address the inverter answers for, and connect().
 */
package com.evsavo.monitor_app_bluetooth

import android.bluetooth.BluetoothAdapter
import com.evsavo.monitor_app_bluetooth.fastble.BleManager
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The jobs of SFBlueToothManager. */
class BluetoothJobsTest : HostTest() {
  // State 1 comes from a timer thread a second later, so the other tests leave it out.
  private fun states() = events("SFConnectBlueState").map { it["state"].asInt }.filter { it != 1 }

  @Test
  fun bluetoothStateAndBroadcast() {
    run("SFBlueToothManager.getBluetoothState []\nset bluetooth off\nwait 10")
    // getBluetoothState reports true first, and switching bluetooth off adds a second event with
    // false.
    assertEquals(listOf(true, false), events("SFBluetoothState").map { it["state"].asBoolean })
    assertEquals("蓝牙功能已关闭", events("SFBluetoothState")[1]["msg"].asString)
  }

  @Test
  fun systemBlueStatus() {
    run("SFBlueToothManager.getSystemBlueStatus []")
    // The answer's arguments print as a JSON array, so a single boolean reads "[true]".
    assertEquals("[true]", answer("SFBlueToothManager.getSystemBlueStatus").toString())
    run("set bluetooth off\nSFBlueToothManager.getSystemBlueStatus []")
    assertEquals("[false]", answer("SFBlueToothManager.getSystemBlueStatus").toString())
  }

  @Test
  fun scanReportsTheNamedDevice() {
    run("SFBlueToothManager.startBleScan []\nwait 10")
    // single() also checks that exactly one device is reported within the 10 ms wait.
    val device = events("SFScanBlueDevice").single()
    assertEquals("Inverter-01", device["deviceName"].asString)
    // deviceUUID carries the MAC address.
    assertEquals(mac, device["deviceUUID"].asString)
  }

  @Test
  fun cancelScanStopsIt() {
    // Robolectric's shadow of the LE scanner keeps every running scan in activeScans.
    val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
    run("SFBlueToothManager.startBleScan []\nwait 10")
    assertEquals(1, scanner.activeScans.size)
    run("SFBlueToothManager.cancelBleScan []\nwait 10")
    assertTrue(scanner.activeScans.isEmpty())
  }

  @Test
  fun connectFillsTheSourceThenReportsConnected() {
    connect()
    assertEquals(mac, BluetoothSource.getInstance().bleDevice?.mac)
    assertEquals("6e400001-b5a3-f393-e0a9-e50e24dcca9e", BluetoothSource.getInstance().service?.uuid.toString())
    // The extra 1500 ms lets state 1 arrive, so this test reads the raw events instead of
    // states().
    run("wait 1500")
    assertEquals(listOf(2, 1), events("SFConnectBlueState").map { it["state"].asInt })
    assertEquals(1, events("SFConnectBlueShowPassword").size)
  }

  @Test
  fun aDeviceThatDoesNotAnswerFails() {
    run("SFBlueToothManager.connectBleWithUUIDString [\"11:22:33:44:55:66\"]\nwait 9900")
    assertEquals(listOf(2), states())
    // Nothing answers at this address, and the failure must come between 9900 and 10100 ms after
    // the call.
    run("wait 200")
    assertEquals(listOf(2, 4), states())
  }

  @Test
  fun aRefusedMtuOrAMissingServiceFails() {
    // Each failed connect adds 2 then 4, whether the MTU request is refused or the service is
    // missing.
    host.inverter.acceptingMtu = false
    connect()
    host.inverter.acceptingMtu = true
    host.inverter.offeringService = false
    connect()
    assertEquals(listOf(2, 4, 2, 4), states())
  }

  @Test
  fun cancelAllConnectionsDisconnects() {
    connect()
    run("SFBlueToothManager.cancelAllBleConnect []\nwait 10")
    // states() is [2, 3] here, because connect() leaves its own 2.
    assertEquals(3, states().last())
    assertTrue(!BleManager.getInstance().isConnected(mac))
  }

  @Test
  fun gps() {
    run("set gps off\nSFBlueToothManager.checkGPSIsOpen []")
    assertEquals("[false]", answer("SFBlueToothManager.checkGPSIsOpen").toString())
    run("set gps on\nSFBlueToothManager.checkGPSIsOpen []")
    assertEquals("[true]", answer("SFBlueToothManager.checkGPSIsOpen").toString())
  }

  @Test
  fun sdkLevel() {
    run("SFBlueToothManager.getSdkLevel []")
    assertEquals("[35]", answer("SFBlueToothManager.getSdkLevel").toString())
  }

  @Test
  fun locationPermission() {
    run("SFBlueToothManager.checkLocationPermissions []")
    assertEquals("[false]", answer("SFBlueToothManager.checkLocationPermissions").toString())
    run("set location on\nSFBlueToothManager.checkLocationPermissions []")
    assertEquals("[true]", answer("SFBlueToothManager.checkLocationPermissions").toString())
  }

  @Test
  fun locationSettingsStartedForResult() {
    run("SFBlueToothManager.goLocationSettings []")
    // The settings screen is started with request code 1110, as the host prints it.
    assertTrue(lines.contains("activity android.settings.LOCATION_SOURCE_SETTINGS for result 1110"))
  }

  @Test
  fun retryConnectsTheLastDeviceAgain() {
    connect()
    run("SFBlueToothManager.cancelAllBleConnect []\nwait 10\nSFBlueToothManager.retryBleConnect []\nwait 20")
    // Connect, cancel and retry give 2, 3, 2, and the retried device ends up connected.
    assertEquals(listOf(2, 3, 2), states())
    assertTrue(BleManager.getInstance().isConnected(mac))
  }

  @Test
  fun scanResultsSentAgain() {
    run("SFBlueToothManager.startBleScan []\nwait 10\nSFBlueToothManager.cancelBleScan []\nSFBlueToothManager.scanDeviceResult []")
    // scanDeviceResult emits the scanned device again, so one device gives two events.
    assertEquals(2, events("SFScanBlueDevice").size)
  }
}
