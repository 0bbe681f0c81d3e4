package com.evsavo.monitor_app_bluetooth

import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import example.HostSession
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Runs scripts through the host example against the inverter stand-in and reads what it prints. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
  val lines = mutableListOf<String>()
  lateinit var host: HostSession
  val mac = "AA:BB:CC:DD:EE:01"

  @Before
  fun start() {
    // The looper is emptied between tests, so a request left waiting would never time out.
    BluetoothSource::class.java.getDeclaredField("notifyCallback").apply { isAccessible = true }.set(BluetoothSource.getInstance(), null)
    host = HostSession { synchronized(lines) { lines.add(it) } }
  }

  fun run(script: String): List<String> {
    host.run(script.trimIndent())
    return synchronized(lines) { lines.toList() }
  }

  fun connect() = run("SFBlueToothManager.connectBleWithUUIDString [\"$mac\"]\nwait 20")

  /** Connects, sets registers from address on, makes one call and gives its answer's arguments. */
  fun call(method: String, address: String = "", words: String = "", args: String = "[]"): JsonArray {
    connect()
    if (address.isNotEmpty()) run("registers $address $words")
    run("$method $args\nwait 20")
    return answer(method)
  }

  fun answer(method: String): JsonArray =
    JsonParser.parseString(run("").last { it.matches(Regex("(callback|resolve|reject) $method .*")) }.substringAfter("$method ")).let {
      if (it.isJsonArray) it.asJsonArray else JsonArray().apply { add(it) }
    }

  fun events(name: String) = run("").filter { it.startsWith("event $name ") }.map { JsonParser.parseString(it.substringAfter("$name ")).asJsonObject }

  /** The decoded rows of an answer (code, message, rows), by key. */
  fun rows(answer: JsonArray): Map<String, JsonObject> = answer[2].asJsonArray.associate { it.asJsonObject["key"].asString to it.asJsonObject }

  fun value(answer: JsonArray, key: String): String = rows(answer).getValue(key)["value"].asString

  fun register(address: Int) = host.inverter.registers[address]
}
