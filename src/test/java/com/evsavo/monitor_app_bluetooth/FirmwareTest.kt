package com.evsavo.monitor_app_bluetooth

import com.evsavo.monitor_app_bluetooth.action.FirmwareUpdate
import com.evsavo.monitor_app_bluetooth.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth.utils.parseFirmwareUpdateResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** The firmware update of example/firmware.txt, and the frames it rests on. */
class FirmwareTest : HostTest() {
  private val script = File("example/firmware.txt").readText()
  private val content = Regex("\\[\"([0-9A-F]+)\"").find(script)!!.groupValues[1]

  private fun updates() = events("SFFirmwareUpdate").map { it["mark"].asString to it["code"].asInt }

  /** The script's update runs to the end; the file for another chip stops after the handshake, an empty one at it. */
  @Test
  fun updateRunsToTheEndAndFlashesTheWholeFile() {
    run(script)
    val steps = listOf("sharkHand", "queryFirmware", "startFirmwareDownload", "distributeFirmware", "checkFirmware")
    assertEquals(steps.map { it to 0 } + ("sharkHand" to 0) + ("queryFirmware" to 5) + ("sharkHand" to 21), updates())
    assertEquals(content, host.inverter.image(content.length / 2).joinToString("") { "%02X".format(it) })
  }

  @Test
  fun binInfoAndPackages() {
    val update = FirmwareUpdate(host.context).apply { subcontractSize = 512 }
    var info = listOf<String>()
    // A second file on the same instance is split afresh.
    repeat(2) { update.getBinInfoWithData(content) { size, _, belong, version, _, buildTime, projName, _ -> info = listOf(size, belong, version, buildTime, projName) } }
    assertEquals(listOf("300", "光伏ARM", "V2.01", "2024-12-31 23:59:00", "INVERTER_ARM"), info)
    assertEquals("H7", update.mcuCodeName)
    assertEquals(listOf(1024, 1024, content.length - 2048), update.packges.map { it.length })
  }

  @Test
  fun replyParsing() {
    fun reply(command: String, payload: String, crc: String? = null): CharArray {
      val body = command + "%02X00".format(payload.length / 2) + payload
      return ("4745" + (crc ?: CRCUtils.calculateCRC(body)) + body).toCharArray()
    }
    // The handshake's buffer size, little-endian in bytes 1 and 2, rounds down to 1024, 512 or 256.
    assertEquals(listOf("1024", "512", "256"), listOf("00000800", "00580200", "00640000").map { parseFirmwareUpdateResponse(reply("0080", it)).message })
    assertEquals(1, parseFirmwareUpdateResponse(reply("0080", "00000100", crc = "0000")).code)
    // A version reply with no chip code after its 16 bytes gives an empty one.
    assertEquals("", parseFirmwareUpdateResponse(reply("1080", "56".repeat(16))).message)
    assertEquals(listOf(0, 15), listOf("00", "04").map { parseFirmwareUpdateResponse(reply("1280", it)).code })
  }
}
