/*
 * Checks each read of SFModBusManager against registers the test writes, as the decoded rows reach
 * JS. read() connects, loads hex words from an address and calls the method. assertValues then
 * requires code 0 and compares each key's value text, and enables lists the rows' enable flags.
 * Most groups start with three zero words and a mask word; bits from bit 4 up mark one data word
 * each as enabled. The groups at 0100, 1300 to 1320 and 2000 on carry data words only.
 */
package com.evsavo.monitor_app_bluetooth

import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.parseResponse
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Test

/** Each read of SFModBusManager from registers the test sets, decoded as JS gets it. */
class ReadJobsTest : HostTest() {
  private fun read(method: String, address: String, words: String) = call("SFModBusManager.$method", address, words)

  private fun assertValues(answer: JsonArray, vararg values: Pair<String, String>) {
    assertEquals(0, answer[0].asInt)
    values.forEach { (key, value) -> assertEquals(key, value, value(answer, key)) }
  }

  private fun enables(answer: JsonArray) = answer[2].asJsonArray.map { it.asJsonObject["enable"].asInt }

  @Test
  fun basicOneWithEnableBitsAccuracyAndSignedWords() {
    // Mask 0x0050 sets bits 4 and 6, hence enables 1, 0, 1, 0. 08FC is 2300 and gives 230.0, and
    // FF9C read signed is -100 and gives -10.0.
    val answer = read("getBasicOneConfig", "1000", "0000 0000 0000 0050 08FC 1388 FF9C 0002")
    assertValues(answer, "Grid_Voltage" to "230.0", "Grid_Frequency" to "50.0", "Ambient_Temperature" to "-10.0", "Work_Mode" to "2.0")
    assertEquals(listOf(1, 0, 1, 0), enables(answer))
  }

  @Test
  fun basicTwo() = assertValues(read("getBasicTwoConfig", "1040", "0000 0000 0000 0070 0001 0002 0064"), "Inverter_Language" to "1.0", "Rated_Power" to "10.0")

  @Test
  fun basicThree() = assertValues(read("getBasicThreeConfig", "1080", "0000 0000 0000 0070 0002 0001 0320"), "PV_Input_Mode" to "2.0", "Export_Limit" to "80.0")

  @Test
  fun batteryOne() = assertValues(read("getBatteryOne", "0600", "0000 0000 0000 0070 01F4 FFCE 0050"), "Battery_Voltage" to "50.0", "Battery_Current" to "-5.0", "Battery_SOC" to "80.0")

  @Test
  fun batteryTwo() = assertValues(read("getBatteryTwo", "0640", "0000 0000 0000 0070 0001 0064 005A"), "Battery_Activation" to "1.0", "Charge_Current_Limit" to "10.0")

  /**
   * 0001 86A0 forms one 32-bit value, 100000, shown as 10000.0. FFFF FF38 is a signed 32-bit -200.
   * Grid_Power and Battery_Power come out without a decimal point.
   */
  @Test
  fun electricQuantityWith32BitWords() = assertValues(
    read("getElectricQuantity", "0680", "0000 0000 0000 03F0 0064 0001 86A0 FFFF FF38 FFF6"),
    "Today_Energy" to "10.0", "Total_Energy" to "10000.0", "Grid_Power" to "-200", "Battery_Power" to "-10"
  )

  /**
   * 0x0105 prints as 261. 0102 is split into its bytes as "01-02", and 4142 is read as ASCII "AB".
   */
  @Test
  fun coreConfigWithCountryCodeAndAscii() = assertValues(
    read("getCoreConfig", "0040", "0000 0000 0000 00F0 0105 0102 4142 03E8"),
    "Protocol_Version" to "261", "Country_Code" to "01-02", "Machine_Type" to "AB", "Max_Power" to "100.0"
  )

  @Test
  fun bduInfo() = assertValues(read("getBDUPartOne", "0700", "0000 0000 0000 0070 0FA0 FF9C 4244"), "BDU_Voltage" to "400.0", "BDU_Current" to "-10.0", "BDU_Model" to "BD")

  /**
   * 60DE A51E is one 32-bit value. From the low bit up it splits into seconds (6 bits, 30),
   * minutes (6, 20), hours (5, 10), day (5, 15), month (4, 3) and year after 2000 (6, 24).
   */
  @Test
  fun bmsInfoWithPackedTime() = assertValues(
    read("getBMSPartOne", "0740", "0000 0000 0000 01F0 60DE A51E 0064 FF9C 5631"),
    "BMS_Time" to "2024-03-15 10:20:30", "BMS_SOH" to "100", "BMS_Temperature" to "-10.0", "BMS_Version" to "V1"
  )

  /**
   * This group has no header words, so its data starts at the given address.
   */
  @Test
  fun dciProtect() = assertValues(read("getDCIProtectConfig", "200B", "0032 0064"), "DCI_Limit" to "50.0", "DCI_Time" to "100.0")

  @Test
  fun arcInfo() = assertValues(read("getAddressArcInfo", "1280", "0000 0000 0000 0070 0001 0003 0005"), "Arc_Detection" to "1.0", "Arc_Alarm_Num" to "3.0")

  @Test
  fun pullArcInfo() = assertValues(read("getPullArcInfo", "12C0", "0000 0000 0000 0030 0002 0019"), "Pull_Arc_Count" to "2.0", "Pull_Arc_Current" to "2.5")

  @Test
  fun pidInfo() = assertValues(read("getPidInfo", "11C0", "0000 0000 0000 0030 0001 0FA0"), "PID_Enable" to "1", "PID_Voltage" to "400.0")

  @Test
  fun powerControlWithItsBitRows() {
    // 001D is binary 11101. Its bits 0 to 4 match activePower, reactivePower, reactivePowerModel,
    // svgActive and svgReactiveModel, in that order.
    val answer = read("getPowerControl", "1180", "0000 0000 0000 00C0 9999 001D 03E8 FF9C")
    assertValues(answer, "Active_Power_Percent" to "100.0", "Reactive_Power_Percent" to "-10.0", "activePower" to "1", "reactivePower" to "0",
      "reactivePowerModel" to "1", "svgActive" to "1", "svgReactiveModel" to "1")
    assertEquals(listOf(0, 1, 1), enables(answer).take(3))
  }

  @Test
  fun powerOn() = assertValues(read("getPowerOnConfig", "2000", "003C 0960 08FC"), "Power_On_Wait_Time" to "60.0", "Power_On_Voltage_High" to "240.0")

  /**
   * FC18 is -1000 read signed, and at 0.001 per step it gives -1.0.
   */
  @Test
  fun reactivePower() = assertValues(read("getReactivePowerConfig", "2016", "0001 FC18 0064"), "Power_Factor" to "-1.0", "Reactive_Power_Percent" to "10.0")

  @Test
  fun voltageProtect() = assertValues(read("getVoltageProtectConfig", "2003", "0A50 0064 0708 00C8"), "Over_Voltage_1" to "264.0", "Under_Voltage_1_Time" to "200.0")

  @Test
  fun remoteControlOne() = assertValues(
    read("getRemoteContolPartOne", "1100", "0000 0000 0000 00F0 0001 03E8 0001 86A0"),
    "Remote_On_Off_Control" to "1", "Active_Power_Limit" to "100.0", "Export_Energy" to "10000.0"
  )

  @Test
  fun remoteControlTwo() = assertValues(
    read("getRemoteContolPartTwo", "1140", "0000 0000 0000 0070 FF9C 03E8 1388"),
    "Reactive_Power_Setting" to "-10.0", "Power_Factor_Setting" to "1.0", "Feed_In_Limit" to "5000"
  )

  @Test
  fun systemInfoOneKeepsEnabledRows() {
    // Mask 0x0050 enables the first and third data words, so 0BB8 is left out and two rows come
    // back.
    val answer = read("getSystemInfoOneFilter", "0400", "0000 0000 0000 0050 0001 0BB8 07D0")
    assertEquals(setOf("Inverter_Status", "Load_Power"), rows(answer).keys)
    assertValues(answer, "Load_Power" to "2000")
  }

  @Test
  fun systemInfoTwoKeepsEnabledRows() {
    // Mask 0x0060 enables the second and third data words: 4142 reads as "AB", and 0031 reads as
    // "1" with its zero byte dropped.
    val answer = read("getSystemInfoTwoFilter", "0440", "0000 0000 0000 0060 0000 4142 0031 0032")
    assertEquals(setOf("Equipment_Model", "Boot_Version_COM"), rows(answer).keys)
    assertValues(answer, "Equipment_Model" to "AB", "Boot_Version_COM" to "1")
  }

  /**
   * 0C1E holds hour 0x0C and minute 0x1E, shown as "12:30". 0001 sets charging and leaves
   * discharge clear.
   */
  @Test
  fun timingInflationWithTimesAndBitRows() = assertValues(
    read("getTimeingInflation", "1200", "0000 0000 0000 01F0 0001 0C1E 0E00 1200 1600"),
    "Timing_Charge_Start" to "12:30", "Timing_Discharge_End" to "22:00", "charging" to "1", "discharge" to "0"
  )

  /**
   * 0041 has bits 0 and 6 set, matching monday and sunday, while tuesday stays clear.
   */
  @Test
  fun timeSharingWithWeekdaysAndSwitchRows() = assertValues(
    read("getTimingSharingElectricity", "1240", "0000 0000 0000 0FF0 0002 0041 0101 0C1F 0800 0A00 1600 1700"),
    "TOU_Executed_Date_End" to "12:31", "monday" to "1", "tuesday" to "0", "sunday" to "1", "touDisable" to "0", "touEnable" to "1"
  )

  @Test
  fun realtimeAlarmBits() {
    // Names read Fault_<word>_<bit>. Word 1 (8001) gives bits 0 and 15, and word 18 (0002) gives
    // bit 1. The all-ones word 0 gives none.
    val answer = read("getRealtimeList", "0100", "FFFF 8001 " + "0000 ".repeat(16) + "0002")
    assertEquals(listOf("Fault_1_0", "Fault_1_15", "Fault_18_1"), answer[2].asJsonArray.map { it.asJsonObject["event_name"].asString })
  }

  @Test
  fun firstPowerOn() = assertEquals("[0,\"成功\",\"10\"]", read("checkIsFirstPowerOn", "1300", "000A").toString())

  @Test
  fun addressMaskWithVersion() {
    // Entries 0 to 63 are the 64 bits of the four words, highest bit first. So 8000 puts "1" at
    // entry 32, and 00F0 fills entries 48 to 63. Entry 64 is 0105 as "1.05".
    val answer = call("SFModBusManager.getAddressMaskWithType", "0040", "0000 0000 8000 00F0 0105", "[1]")[2].asJsonArray.map { it.asString }
    assertEquals(65, answer.size)
    assertEquals(listOf("1", "1.05"), listOf(answer[32], answer[64]))
    assertEquals("0000000011110000", answer.subList(48, 64).joinToString(""))
  }

  @Test
  fun allChannels() = assertEquals("[0,\"成功\",[1,2,16,0]]", read("getAllChannel", "1310", "0001 0002 0010 0000").toString())

  /**
   * The words 24, 12, 31, 23, 59 and 0 give the year after 2000, then month, day, hour, minute and
   * second.
   */
  @Test
  fun systemTime() = assertEquals("[0,\"成功\",\"2024-12-31 23:59:00\"]", read("getCurrentSystemTime", "1320", "0018 000C 001F 0017 003B 0000").toString())

  @Test
  fun aSecondReadWhileOneWaitsIsRefused() {
    connect()
    // Both calls go out before any wait, so the second finds the first still waiting and gets 15.
    // The first still completes with 0.
    run("SFModBusManager.getAllChannel []\nSFModBusManager.getCurrentSystemTime []\nwait 20")
    assertEquals(15, answer("SFModBusManager.getCurrentSystemTime")[0].asInt)
    assertEquals(0, answer("SFModBusManager.getAllChannel")[0].asInt)
  }

  @Test
  fun aReadThatIsNotAnsweredTimesOut() {
    connect()
    host.inverter.answering = false
    // With the inverter silent, the 5100 ms wait ends in code 13 with null data.
    run("SFModBusManager.getAllChannel []\nwait 5100")
    assertEquals("[13,\"蓝牙接收数据超时\",null]", answer("SFModBusManager.getAllChannel").toString())
  }

  @Test
  fun aReadThatCannotBeWrittenFails() {
    // Without connect() first, the write fails with code 14.
    run("SFModBusManager.getAllChannel []")
    assertEquals("[14,\"蓝牙写入数据失败\",null]", answer("SFModBusManager.getAllChannel").toString())
  }

  @Test
  fun replyParsing() {
    // A 03 reply shorter than its byte count waits for the rest; a longer one is an error.
    assertEquals(BluetoothSource.MERGE_CODE, parseResponse("0103040001".toCharArray()).code)
    // Byte count 4 needs 6 + 8 + 4 = 18 characters. "0103040001" has 10 and asks to merge, while
    // this one has 20 and gives 16.
    assertEquals(16, parseResponse("01030400010002000000".toCharArray()).code)
    // Characters 2 to 3, "90", mark the exception reply, and "02" is its exception code.
    assertEquals(listOf(2, "非法数据地址"), parseResponse("019002C1C0".toCharArray()).let { listOf(it.code, it.message) })
  }
}
