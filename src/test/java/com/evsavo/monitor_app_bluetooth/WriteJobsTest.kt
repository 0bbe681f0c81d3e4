/*
 * Writes each setting through an SFModBusManager setter and checks its code-0 answer. It then
 * reads the register table back as hex words, or reads the value back through the matching getter.
 * In these tests a value with an accuracy is divided by it and stored as a signed 16-bit word, a
 * time packs hour and minute into the high and low byte, and bit rows fold into one control word.
 */
package com.evsavo.monitor_app_bluetooth

import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Test

/** Each write of SFModBusManager answers code 0 and leaves its words where the matching read reads. */
class WriteJobsTest : HostTest() {
  /**
   * A setter that answers any code but 0 in element 0 fails the test here.
   */
  private fun write(method: String, args: String) = assertEquals(0, call("SFModBusManager.$method", args = args)[0].asInt)

  /** A JSON list handed over as the one string argument. */
  private fun writeList(method: String, list: String) = write(method, JsonArray().apply { add(list) }.toString())

  /**
   * Reads count words from address on, four hex digits each; a register never written shows as
   * 0000.
   */
  private fun words(address: Int, count: Int) = (0 until count).joinToString(" ") { "%04X".format(register(address + it) ?: 0) }

  private fun readBack(method: String) = call("SFModBusManager.$method")

  @Test
  fun basicTwo() {
    writeList("setBasicTwoConfig", """[{"accuracy":"0","value":3},{"accuracy":"0","value":5},{"accuracy":"0.1","value":12.5}]""")
    // 12.5 at accuracy 0.1 is stored as 125, 0x007D; accuracy "0" leaves 3 and 5 as they are.
    assertEquals("0003 0005 007D", words(0x1044, 3))
  }

  @Test
  fun basicThree() {
    writeList("setBasicThreeConfig", """[{"accuracy":"0","value":1},{"accuracy":"0","value":0},{"accuracy":"0.1","value":80}]""")
    assertEquals("0001 0000 0320", words(0x1084, 3))
  }

  @Test
  fun voltageProtect() {
    writeList("voltageProtectConfig", """[{"accuracy":0.1,"value":264},{"value":100},{"accuracy":0.1,"value":180},{"value":200}]""")
    // 264 at 0.1 gives 2640 (0x0A50) and 180 gives 1800 (0x0708); entries with no accuracy go in
    // unscaled.
    assertEquals("0A50 0064 0708 00C8", words(0x2003, 4))
  }

  @Test
  fun reactivePowerNegativeValuesReadBack() {
    writeList("reactivePowerConfig", """[{"value":1},{"accuracy":0.001,"value":-0.5},{"accuracy":0.1,"value":-10}]""")
    // -0.5 at 0.001 is -500, stored as 0xFE0C, and -10 at 0.1 is -100, stored as 0xFF9C; the
    // getter turns 0xFE0C back into -0.5, so it reads the word as signed.
    assertEquals("0001 FE0C FF9C", words(0x2016, 3))
    assertEquals("-0.5", value(readBack("getReactivePowerConfig"), "Power_Factor"))
  }

  @Test
  fun remoteControlTwoWith32BitValueReadsBack() {
    writeList("remoteControlPartTwo", """[{"accuracy":"0.1","value":"-10.0"},{"accuracy":"0.001","value":"1.0"},{"value":"5000"},
      {"value":"1"},{"accuracy":"0.1","type":"U32","value":"10000.0"}]""")
    // 10000.0 at 0.1 is 100000 = 0x186A0, too large for one word, which is why that entry has type
    // U32; the word 86A0 shows at 0x1148.
    assertEquals("FF9C 03E8 1388 0001 86A0", words(0x1144, 5))
    assertEquals("10000.0", value(readBack("getRemoteContolPartTwo"), "Feed_In_Energy"))
  }

  @Test
  fun timingInflationTimesAndSwitchRowsReadBack() {
    writeList("timeingInflation", """[{"key":"Timing_On_Off_Control","value":""},{"key":"Timing_Charge_Start","value":"12:30"},
      {"key":"Timing_Charge_End","value":"14:00"},{"key":"Timing_Discharge_Start","value":"18:00"},{"key":"Timing_Discharge_End","value":"22:05"},
      {"key":"charging","value":"0"},{"key":"discharge","value":"1"}]""")
    // 12:30 packs to 0x0C1E and 22:05 to 0x1605; the first word, 0002, comes from the switch rows
    // charging 0 and discharge 1.
    assertEquals("0002 0C1E 0E00 1200 1605", words(0x1204, 5))
    val answer = readBack("getTimeingInflation")
    assertEquals(listOf("22:05", "1"), listOf(value(answer, "Timing_Discharge_End"), value(answer, "discharge")))
  }

  @Test
  fun timeSharingWeekdayRowsReadBack() {
    val days = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
    writeList("timingSharingElectricity", """[{"key":"TOU_On_Off_Control","value":""},{"key":"TOU_Executed_Day_of_Week","value":""},
      {"value":"1:1"},{"value":"12:31"},{"value":"8:00"},{"value":"10:00"},{"value":"22:00"},{"value":"23:00"},{"key":"touDisable","value":"1"},
      {"key":"touEnable","value":"0"},""" + days.joinToString(",") { """{"key":"$it","value":"${if (it.startsWith("t")) 1 else 0}"}""" } + "]")
    // The days word 000A has bits 1 and 3 set, for tuesday and thursday, the only days here
    // starting with "t"; "1:1" packs to 0x0101 and "12:31" to 0x0C1F.
    assertEquals("0001 000A 0101 0C1F", words(0x1244, 4))
    val answer = readBack("getTimingSharingElectricity")
    assertEquals(listOf("1", "0", "1"), listOf("tuesday", "wednesday", "thursday").map { value(answer, it) })
  }

  @Test
  fun timedChargeSlot() {
    write("timeInflationWithNo", """[2,"18:00","22:30"]""")
    // Slot 2 lands at 0x1207 and 0x1208, the same words that hold Timing_Discharge_Start and End
    // in the timing test; 22:30 packs to 0x161E.
    assertEquals("1200 161E", words(0x1207, 2))
  }

  @Test
  fun timeOfUseSlot() {
    write("timingSharingElectricityNo", """[2,"16:00","17:30"]""")
    assertEquals("1000 111E", words(0x124A, 2))
  }

  @Test
  fun systemTimeReadsBack() {
    write("systemTimeWithYear", "[2025,6,1,8,30,0]")
    // The getter pads month, day, hour, minute and second to two digits.
    assertEquals("2025-06-01 08:30:00", readBack("getCurrentSystemTime")[2].asString)
  }

  @Test
  fun channelsReadBack() {
    writeList("setupChanelWithChanelData", "[3,4,5,6]")
    assertEquals("[3,4,5,6]", readBack("getAllChannel")[2].toString())
  }

  @Test
  fun remoteOnOff() {
    write("remoteOnOffControl", "[true]")
    assertEquals(1, register(0x1104))
    write("remoteOnOffControl", "[false]")
    assertEquals(0, register(0x1104))
  }

  @Test
  fun removeAlarm() {
    write("removeAlarm", "[]")
    assertEquals(1, register(0x1330))
  }

  @Test
  fun language() {
    write("inverterLanguage", "[2]")
    // The language shares 0x1044 with the first word of setBasicTwoConfig.
    assertEquals(2, register(0x1044))
  }

  @Test
  fun pvInputMode() {
    write("currentPVInputMode", "[1]")
    // The PV input mode shares 0x1084 with the first word of setBasicThreeConfig.
    assertEquals(1, register(0x1084))
  }

  @Test
  fun firstPowerOnReadsBack() {
    write("fistPowerOnWithChange", "[1]")
    assertEquals("1", readBack("checkIsFirstPowerOn")[2].asString)
  }

  @Test
  fun arcAlarmNum() {
    write("setArcAlarmNum", "[5]")
    assertEquals(5, register(0x1285))
  }

  @Test
  fun arcDetection() {
    write("setArcDetection", "[true]")
    assertEquals(1, register(0x1284))
  }

  @Test
  fun backflowPrevention() {
    write("setBackflowPreventionControl", "[1]")
    assertEquals(1, register(0x1085))
  }

  @Test
  fun batteryActivation() {
    write("setBatteryActivationState", "[1]")
    assertEquals(1, register(0x0644))
  }

  @Test
  fun dciProtect() {
    writeList("setDCIProtectConfig", """[{"value":50},{"value":100}]""")
    assertEquals("0032 0064", words(0x200B, 2))
  }

  @Test
  fun frequencyProtect() {
    writeList("setFrequencyProtectConfig", """[{"accuracy":0.01,"value":50.5},{"value":100},{"accuracy":0.01,"value":49.5},{"value":200}]""")
    // 50.5 at 0.01 is 5050 = 0x13BA and 49.5 is 4950 = 0x1356.
    assertEquals("13BA 0064 1356 00C8", words(0x2007, 4))
  }

  @Test
  fun lvrt() {
    writeList("setLVRTConfig", """[{"value":1},{"accuracy":0.1,"value":85},{"value":150}]""")
    assertEquals("0001 0352 0096", words(0x200D, 3))
  }

  @Test
  fun overFrequencyReduction() {
    writeList("setOverFrequencyReduction", """[{"value":1},{"accuracy":0.01,"value":50.2},{"accuracy":0.1,"value":-2.5}]""")
    // 50.2 at 0.01 is 5020 = 0x139C; -2.5 at 0.1 is -25 = 0xFFE7.
    assertEquals("0001 139C FFE7", words(0x2010, 3))
  }

  @Test
  fun overvoltageAndUnderload() {
    writeList("setOvervoltageAndUnderload", """[{"value":1},{"accuracy":0.1,"value":253},{"accuracy":0.1,"value":-3}]""")
    assertEquals("0001 09E2 FFE2", words(0x2013, 3))
  }

  @Test
  fun powerOn() {
    writeList("setPowerOnConfig", """[{"value":60},{"accuracy":0.1,"value":240},{"accuracy":0.1,"value":230}]""")
    assertEquals("003C 0960 08FC", words(0x2000, 3))
  }

  @Test
  fun pid() {
    writeList("setPidInfo", """[{"key":"PID_Enable","value":"1"},{"key":"PID_Voltage","accuracy":"0.1","value":"400.0"}]""")
    assertEquals("0001 0FA0", words(0x11C4, 2))
  }

  @Test
  fun powerControlBitRowsReadBack() {
    writeList("setPowerControl", """[{"key":"Power_Control","value":""},{"accuracy":"0.1","value":"100.0"},{"accuracy":"0.1","value":"-10.0"},
      {"key":"activePower","value":"1"},{"key":"reactivePower","value":"0"},{"key":"reactivePowerModel","value":"1"},{"key":"svgActive","value":"0"},
      {"key":"svgReactiveModel","value":"1"}]""")
    // 0x0015 = 1 + 4 + 16: activePower, reactivePowerModel and svgReactiveModel are set, bits 0, 2
    // and 4 in row order. 100.0 and -10.0 at 0.1 give 0x03E8 and 0xFF9C.
    assertEquals("0015 03E8 FF9C", words(0x1185, 3))
    assertEquals("1", value(readBack("getPowerControl"), "svgReactiveModel"))
  }

  @Test
  fun equipmentModelAsciiReadsBack() {
    writeList("setEquipmentModel", """[{"value":""},{"value":"AB"},{"value":"7"}]""")
    // Text goes in as ASCII, two characters a word: "AB" is 0x4142, "7" is 0x0037, and the empty
    // value is 0.
    assertEquals("0000 4142 0037", words(0x0444, 3))
    run("registers 0443 00F0")
    assertEquals("AB", value(readBack("getSystemInfoTwoFilter"), "Equipment_Model"))
  }
}
