/*
 * Bridges JS calls to Modbus register reads and writes over Bluetooth. A getter works out how many
 * words to read from the size of the group's asset in LocalJsonUtils, adding 4 header words for
 * masked groups. It sends one read frame and leaves decoding to the handler or callback object it
 * passes along. A setter parses JSON rows and turns each value into 16-bit hex words with hex32,
 * word and time, then sends one write frame whose register count is the hex length divided by 4.
 * The safety rule is either read as nine chained section reads into one shared map, or built from
 * a rule file's text.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.action.DciProtectCallback
import com.evsavo.monitor_app_bluetooth.action.EquipmentModelTypeToken
import com.evsavo.monitor_app_bluetooth.action.FrequencyProtectCallback
import com.evsavo.monitor_app_bluetooth.action.IslandCallback
import com.evsavo.monitor_app_bluetooth.action.LvrtCallback
import com.evsavo.monitor_app_bluetooth.action.OverFrequencyReductionCallback
import com.evsavo.monitor_app_bluetooth.action.OvervoltageUnderloadCallback
import com.evsavo.monitor_app_bluetooth.action.PowerOnConfigCallback
import com.evsavo.monitor_app_bluetooth.action.ReactivePowerCallback
import com.evsavo.monitor_app_bluetooth.action.SetBasicThreeConfigTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetBasicTwoConfigListTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetDCIProtectConfigListTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetFrequencyProtectConfigListTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetLVRTConfigListTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetOverFrequencyReductionListTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetOvervoltageAndUnderloadListTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetPidInfoTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetPowerControlTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetPowerOnConfigListTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetReactivePowerConfigListTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetRemoteControlPartTwoTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetTimeingInflationTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetTimingSharingElectricityTypeToken
import com.evsavo.monitor_app_bluetooth.action.SetVoltageProtectConfigListTypeToken
import com.evsavo.monitor_app_bluetooth.action.VoltageProtectionCallback
import com.evsavo.monitor_app_bluetooth.bean.BaseConfig
import com.evsavo.monitor_app_bluetooth.bean.BasicConfigOne
import com.evsavo.monitor_app_bluetooth.bean.ReactivePower
import com.evsavo.monitor_app_bluetooth.bean.RemoteControlPartOne
import com.evsavo.monitor_app_bluetooth.bean.RemoteControlPartTwo
import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import com.evsavo.monitor_app_bluetooth.bean.SystemInfoTwo
import com.evsavo.monitor_app_bluetooth.enum_.SFGetAddressMaskType
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.FileSource
import com.evsavo.monitor_app_bluetooth.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth.utils.ModBusProtocol
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import unnamed.SaftyRuleUtlis

/**
 * React Native module exposed as SFModBusManager. A read sends one Modbus 03 frame through
 * BluetoothSource and answers through its handler or callback class; a write sends one 10 frame
 * whose words are the inverse of the matching read's decoding, at the registers that read reads,
 * and answers (code, message, data) as the reply gives them.
 */
class ModBusModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  /**
   * Most reads size their frame from the info list of a group's asset, so the asset and the
   * inverter's register layout must agree in length.
   */
  private val json = LocalJsonUtils.instance
  /**
   * Parses setter payloads, which arrive from JS as JSON strings; the type tokens supply the list
   * element types.
   */
  private val gson = Gson()

  /** Words of the live alarm block: a status word, then the alarm words that FaultData keeps. */
  private val REALTIME_WORDS = 19
  /**
   * Words read by getAllChannel, one per channel; setupChanelWithChanelData writes as many words
   * as its array holds, not this count.
   */
  private val CHANNEL_WORDS = 4
  /**
   * First callback argument when a rule file's checksum does not verify.
   */
  private val RULE_CS_ERROR = 17
  /**
   * First callback argument when a rule file does not split into nine sections; this check runs
   * before the checksum.
   */
  private val RULE_FORMAT_ERROR = 18

  /** The bit rows that the decoder adds for a word, lowest bit first; "/" joins names of one bit. */
  private val bitRows = mapOf(
    "Power_Control" to listOf("activePower", "reactivePower", "reactivePowerModel/reactiveModelPower", "svgActive", "svgReactiveModel"),
    "Timing_On_Off_Control" to listOf("charging", "discharge"),
    "TOU_On_Off_Control" to listOf("touDisable", "touEnable"),
    "TOU_Executed_Day_of_Week" to listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
  )

  /**
   * JS finds the module by this name.
   */
  override fun getName(): String {
    return "SFModBusManager"
  }

  /**
   * A fresh ModBusProtocol builds the frame for each request; the reply reaches callBack later as
   * a ResultBean.
   */
  private fun read(address: String, count: Int, callBack: (ResultBean) -> Unit) =
    BluetoothSource.getInstance().write(ModBusProtocol().getCode(address, count), callBack = callBack)

  /** A group with a mask header: its 4 header words, then one word per entry of its asset. */
  private fun readGroup(address: String, info: List<*>, callBack: (ResultBean) -> Unit) = read(address, 4 + info.size, callBack)

  /**
   * The register count is the hex length over 4, one word per four hex characters: "00010002"
   * gives 2. So data must be built from whole words.
   */
  private fun write(address: String, data: String, callBack: (ResultBean) -> Unit) =
    BluetoothSource.getInstance().write(ModBusProtocol().getCode(address, data.length / 4, data), callBack = callBack)

  /**
   * Passes a reply straight to JS as (code, message, data), for setters with no reply handling of
   * their own.
   */
  private fun answer(callback: Callback): (ResultBean) -> Unit = { callback(it.code, it.message, it.data) }

  /**
   * Moves address forward by a number of words, keeping the 4-digit hex form: offset("1140", 4) is
   * 0x1140 + 4 = "1144". Setters use it to skip a group's mask header.
   */
  private fun offset(address: String, words: Int) =
    zeroPadding(ParseUtil.decimalToHexString(ParseUtil.hexStringToDecimal(address) + words), 4)

  /** value / accuracy in 32 bits as 8 hex characters, negatives as two's complement. */
  private fun hex32(value: Double, accuracy: Double): String {
    // Divides by accuracy only when it is positive, so an accuracy of 0 writes the value unscaled;
    // 230.5 at accuracy 0.1 rounds to 2305.
    val raw = Math.round(if (accuracy > 0) value / accuracy else value)
    // The mask keeps the low 32 bits, so -1 becomes 4294967295 and prints as "FFFFFFFF"; 2305
    // prints as "00000901" once padded to 8.
    return zeroPadding(ParseUtil.longToHexString((raw and 0xFFFFFFFFL).toString()), 8)
  }

  /**
   * The low 16 bits of hex32, so any high half is dropped: -5 gives "FFFB", and 70000 (0x11170)
   * gives "1170". With no accuracy the value is unscaled.
   */
  private fun word(value: Double, accuracy: Double = 0.0) = hex32(value, accuracy).substring(4)

  /** "HH:MM" as its two bytes. */
  private fun time(hhmm: String) = hhmm.split(":").joinToString("") { zeroPadding(ParseUtil.decimalToHexString(it.trim()), 2) }

  /**
   * Basic-config accuracy arrives as text; text that is not a number means no scaling. One word
   * per row, in list order.
   */
  private fun basicConfigWords(data: String, token: TypeToken<List<BasicConfigOne>>) =
    gson.fromJson<List<BasicConfigOne>>(data, token.type).joinToString("") { word(it.value, it.accuracy.toDoubleOrNull() ?: 0.0) }

  /**
   * One word per row, scaled by the row's numeric accuracy.
   */
  private fun baseConfigWords(data: String, token: TypeToken<List<BaseConfig>>) =
    gson.fromJson<List<BaseConfig>>(data, token.type).joinToString("") { word(it.value, it.accuracy) }

  /**
   * Numbers by accuracy, text that is no number as 0; U32 and I32 entries also fill the word before
   * with their high half.
   */
  private fun numberWords(values: List<Triple<String, String?, String?>>): MutableList<String> {
    // One word per value, in the same order, so the result lines up with the run of registers.
    val words = MutableList(values.size) { "0000" }
    values.forEachIndexed { index, (value, accuracy, type) ->
      val hex = hex32(value.toDoubleOrNull() ?: 0.0, accuracy?.toDoubleOrNull() ?: 0.0)
      // A 32-bit entry keeps its low half and writes its high half over the word the entry before
      // it wrote one step earlier: [x, U32 70000] gives ["0001", "1170"]. A 32-bit entry at index
      // 0 keeps only its low half.
      if ((type == "U32" || type == "I32") && index > 0) words[index - 1] = hex.substring(0, 4)
      words[index] = hex.substring(4)
    }
    return words
  }

  /**
   * Part-two rows become number words, with U32 and I32 values spread over two words.
   */
  private fun remoteControlPartTwoWords(data: String) = numberWords(
    gson.fromJson<List<RemoteControlPartTwo>>(data, SetRemoteControlPartTwoTypeToken().type).map { Triple(it.value, it.accuracy, it.type) }
  ).joinToString("")

  /**
   * The entry rows in order; a word with bit rows is built back from them, an "HH:MM" value from
   * its two bytes, any other value as a number.
   */
  private fun remoteControlPartOneWords(data: String, token: TypeToken<List<RemoteControlPartOne>>): String {
    // The rows include bit rows, which carry one bit each and have no register of their own.
    val rows = gson.fromJson<List<RemoteControlPartOne>>(data, token.type)
    // Names joined by "/" are split, so either spelling marks a bit row.
    val bitNames = bitRows.values.flatten().flatMap { it.split("/") }
    // Only non-bit rows take a word, so their positions give the register order.
    val items = rows.filter { it.key !in bitNames }
    // The first pass writes every item as a number; bit words and times are replaced below.
    val words = numberWords(items.map { Triple(it.value, it.accuracy, it.type) })
    items.forEachIndexed { index, item ->
      val bits = bitRows[item.key]?.map { names -> rows.firstOrNull { it.key in names.split("/") } }
      // If no bit row came in, the word keeps the number written above.
      if (bits != null && bits.any { it != null }) {
        // Bit i is set only when its row's value is exactly "1". Charging "1" and discharge "0"
        // give 1. Monday and sunday "1" give 1 + 64 = 65, written as "0041".
        val value = bits.foldIndexed(0) { bit, word, row -> if (row?.value == "1") word or (1 shl bit) else word }
        words[index] = word(value.toDouble())
      } else if (item.value.contains(":")) {
        words[index] = time(item.value)
      }
    }
    return words.joinToString("")
  }

  /**
   * Reads from the group's mask address: 4 header words plus one per asset entry; the handler
   * decodes the reply.
   */
  @ReactMethod
  fun getBasicOneConfig(callback: Callback) =
    readGroup(RegisterAddress.Basic_Config_One, json.getBasicConfigOne(reactContext).info, ModBusModuleGetBasicOneConfigHandler(callback, this))

  @ReactMethod
  fun getBasicTwoConfig(callback: Callback) =
    readGroup(RegisterAddress.Basic_Config_Two, json.getBasicConfigTwo(reactContext).info, ModBusModuleGetBasicTwoConfigHandler(callback, this))

  @ReactMethod
  fun getBasicThreeConfig(callback: Callback) =
    readGroup(RegisterAddress.Basic_Config_Three, json.getBasicConfigThree(reactContext).info, ModBusModuleGetBasicThreeConfigHandler(callback, this))

  @ReactMethod
  fun getBatteryOne(callback: Callback) =
    readGroup(RegisterAddress.Battery_One, json.getBatteryOne(reactContext).info, ModBusModuleGetBatteryOneHandler(callback, this))

  @ReactMethod
  fun getBatteryTwo(callback: Callback) =
    readGroup(RegisterAddress.Battery_Two, json.getBatteryTwo(reactContext).info, ModBusModuleGetBatteryTwoHandler(callback, this))

  @ReactMethod
  fun getElectricQuantity(callback: Callback) =
    readGroup(RegisterAddress.Electric_Quantity, json.getElectricQuantity(reactContext).info, ModBusModuleGetElectricQuantityHandler(callback, this))

  @ReactMethod
  fun getCoreConfig(callback: Callback) =
    readGroup(RegisterAddress.Core_Config, json.getCoreConfig(reactContext).info, ModBusModuleGetCoreConfigHandler(callback, this))

  @ReactMethod
  fun getBDUPartOne(callback: Callback) =
    readGroup(RegisterAddress.BDU_Info, json.getBDUInfo(reactContext).info, ModBusModuleGetBDUPartOneHandler(callback, this))

  @ReactMethod
  fun getBMSPartOne(callback: Callback) =
    readGroup(RegisterAddress.BMS_Info, json.getBMSInfo(reactContext).info, ModBusModuleGetBMSPartOneHandler(callback, this))

  /**
   * Safety-rule sections have no mask header, so the read covers only the entries, starting right
   * at the section address.
   */
  @ReactMethod
  fun getDCIProtectConfig(callback: Callback) =
    read(RegisterAddress.DCI_Protect, json.getDciProtect(reactContext).info.size, ModBusModuleGetDCIProtectConfigHandler(callback, this))

  @ReactMethod
  fun getAddressArcInfo(callback: Callback) =
    readGroup(RegisterAddress.Arc_Info, json.getArcinfo(reactContext).info, ModBusModuleGetAddressArcInfoHandler(callback, this))

  @ReactMethod
  fun getPullArcInfo(callback: Callback) =
    readGroup(RegisterAddress.Pull_Arc_Info, json.getPullArcInfo(reactContext).info, GetPullArcInfoCallback(callback, this))

  @ReactMethod
  fun getPidInfo(callback: Callback) =
    readGroup(RegisterAddress.Pid_Info, json.getPidInfo(reactContext).info, GetPidInfoCallback(callback, this))

  /** The header, one more word that the decoder skips, then the entries. */
  @ReactMethod
  fun getPowerControl(callback: Callback) =
    read(RegisterAddress.Power_Control, 5 + json.getPowerControl(reactContext).info.size, GetPowerControlCallback(callback, this))

  @ReactMethod
  fun getPowerOnConfig(callback: Callback) =
    read(RegisterAddress.Power_On, json.getPowerOn(reactContext).info.size, GetPowerOnConfigCallback(callback, this))

  @ReactMethod
  fun getReactivePowerConfig(callback: Callback) =
    read(RegisterAddress.Reactive_Power, json.getReactivePower(reactContext).info.size, GetReactivePowerConfigCallback(callback, this))

  @ReactMethod
  fun getVoltageProtectConfig(callback: Callback) =
    read(RegisterAddress.Voltage_Protect, json.getVoltageProtect(reactContext).info.size, GetVoltageProtectConfigCallback(callback, this))

  @ReactMethod
  fun getRemoteContolPartOne(callback: Callback) =
    readGroup(RegisterAddress.Remote_Control_One, json.getRemoteControlPartOne(reactContext).info, GetRemoteContolPartOneCallback(callback, this))

  @ReactMethod
  fun getRemoteContolPartTwo(callback: Callback) =
    readGroup(RegisterAddress.Remote_Control_Two, json.getRemoteControlPartTwo(reactContext).info, GetRemoteContolPartTwoCallback(callback, this))

  @ReactMethod
  fun getSystemInfoOneFilter(callback: Callback) =
    readGroup(RegisterAddress.System_Info_One, json.getSystemInfoOne(reactContext).info, GetSystemInfoOneFilterCallback(callback, this))

  @ReactMethod
  fun getSystemInfoTwoFilter(callback: Callback) =
    readGroup(RegisterAddress.System_Info_Two, json.getSystemInfoTwo(reactContext).info, GetSystemInfoTwoFilterCallback(callback, this))

  @ReactMethod
  fun getTimeingInflation(callback: Callback) =
    readGroup(RegisterAddress.Timing_Inflation, json.getTimingInflation(reactContext).info, GetTimeingInflationCallback(callback, this))

  @ReactMethod
  fun getTimingSharingElectricity(callback: Callback) =
    readGroup(RegisterAddress.Time_Sharing_Electricity, json.getTimeSharingElectricity(reactContext).info, GetTimingSharingElectricityCallback(callback, this))

  @ReactMethod
  fun getRealtimeList(callback: Callback) = read(RegisterAddress.Realtime_List, REALTIME_WORDS, GetRealtimeListCallback(callback, this))

  /**
   * One word, at the register fistPowerOnWithChange writes.
   */
  @ReactMethod
  fun checkIsFirstPowerOn(callback: Callback) = read(RegisterAddress.First_Power_On, 1, ModBusModuleCheckIsFirstPowerOnHandler(callback))

  /** The 4 mask words of a group; type 1 also reads the version word after them. */
  @ReactMethod
  fun getAddressMaskWithType(type: Int, callback: Callback) =
    read(SFGetAddressMaskType.getAddressMaskStartWithType(type), if (type == 1) 5 else 4, ModBusModuleGetAddressMaskWithTypeHandler(callback, type))

  @ReactMethod
  fun getAllChannel(callback: Callback) = read(RegisterAddress.Channel, CHANNEL_WORDS, ModBusModuleGetAllChannelHandler(callback))

  /**
   * Six words: year (two digits), month, day, hour, minute and second, the layout
   * systemTimeWithYear writes.
   */
  @ReactMethod
  fun getCurrentSystemTime(callback: Callback) = read(RegisterAddress.System_Time, 6, ModBusModuleGetCurrentSystemTimeHandler(callback))

  /** The nine safety-rule sections in the rule file's order, each answered into map. */
  private fun saftyRuleSections(map: WritableMap) = listOf(
    Triple(RegisterAddress.Power_On, json.getPowerOn(reactContext).info.size, PowerOnConfigCallback(reactContext, map)),
    Triple(RegisterAddress.Voltage_Protect, json.getVoltageProtect(reactContext).info.size, VoltageProtectionCallback(reactContext, map)),
    Triple(RegisterAddress.Frequency_Protect, json.getFrequencyProtect(reactContext).info.size, FrequencyProtectCallback(reactContext, map)),
    Triple(RegisterAddress.DCI_Protect, json.getDciProtect(reactContext).info.size, DciProtectCallback(reactContext, map)),
    Triple(RegisterAddress.LVRT, json.getLvrtConfig(reactContext).info.size, LvrtCallback(reactContext, map)),
    Triple(RegisterAddress.Over_Frequency_Reduction, json.getOverUnderFre(reactContext).info.size, OverFrequencyReductionCallback(reactContext, map)),
    Triple(RegisterAddress.Overvoltage_Underload, json.getPowerUndervoltage(reactContext).info.size, OvervoltageUnderloadCallback(reactContext, map)),
    Triple(RegisterAddress.Reactive_Power, json.getReactivePower(reactContext).info.size, ReactivePowerCallback(reactContext, map)),
    Triple(RegisterAddress.Island, json.getIsLand(reactContext).info.size, IslandCallback(reactContext, map))
  )

  /** Reads the sections one after another, as BluetoothSource takes one request at a time. */
  private fun readSaftyRule(sections: List<Triple<String, Int, (ResultBean) -> Unit>>, index: Int, map: WritableMap, callback: Callback) {
    // Past the last section every section has filled the map, so success goes to JS with code 0.
    if (index == sections.size) {
      callback(0, "成功", map)
      return
    }
    // Each section callback writes its decoded rows into the shared map before the next read is
    // sent.
    val (address, count, section) = sections[index]
    read(address, count) { bean ->
      if (bean.isSuccess(callback)) {
        section(bean)
        readSaftyRule(sections, index + 1, map, callback)
      }
    }
  }

  @ReactMethod
  fun getSaftyRule(callback: Callback) {
    // One map for all nine sections, filled while the chain runs and sent at its end.
    val map = Arguments.createMap()
    readSaftyRule(saftyRuleSections(map), 0, map, callback)
  }

  /** The same map from a rule file's text, each section served by FileSource. */
  @ReactMethod
  fun getSaftyRuleWithContent(content: String, callback: Callback) {
    // A null result also fails here, because its size is not 9.
    if (SaftyRuleUtlis.getRuleContent(content)?.size != 9) {
      callback(RULE_FORMAT_ERROR, "安全规则文件格式错误", null)
      return
    }
    if (!SaftyRuleUtlis.verificationCS(content)) {
      callback(RULE_CS_ERROR, "安全规则文件校验码错误", null)
      return
    }
    val map = Arguments.createMap()
    // Same nine sections, addresses and word counts as the Bluetooth read, but FileSource serves
    // each from the file text.
    saftyRuleSections(map).forEach { (address, count, section) -> FileSource.instance.write(address, count, content, section) }
    // Sent once all nine FileSource calls have returned.
    callback(0, "成功", map)
  }

  /**
   * Writes only the entries, from just past the 4-word mask header; the row order must match the
   * asset's entries.
   */
  @ReactMethod
  fun setBasicTwoConfig(data: String, callback: Callback) =
    write(offset(RegisterAddress.Basic_Config_Two, 4), basicConfigWords(data, SetBasicTwoConfigListTypeToken()), SetBasicTwoConfigCallback(callback))

  /**
   * offset("1080", 4) is "1084", the register PV_Input_Mode also names, so the first row lands
   * there.
   */
  @ReactMethod
  fun setBasicThreeConfig(data: String, callback: Callback) =
    write(offset(RegisterAddress.Basic_Config_Three, 4), basicConfigWords(data, SetBasicThreeConfigTypeToken()), SetBasicThreeConfigCallback(callback))

  /**
   * No header here, so the entries start at the section address.
   */
  @ReactMethod
  fun voltageProtectConfig(data: String, callback: Callback) =
    write(RegisterAddress.Voltage_Protect, baseConfigWords(data, SetVoltageProtectConfigListTypeToken()), VoltageProtectConfigCallback(callback))

  @ReactMethod
  fun reactivePowerConfig(data: String, callback: Callback) = write(
    RegisterAddress.Reactive_Power,
    gson.fromJson<List<ReactivePower>>(data, SetReactivePowerConfigListTypeToken().type)
      .joinToString("") { word(it.value, it.accuracy) },
    ReactivePowerConfigCallback(callback)
  )

  /**
   * Part two's words go in past the header, with each 32-bit entry also taking the word before it.
   */
  @ReactMethod
  fun remoteControlPartTwo(data: String, callback: Callback) =
    write(offset(RegisterAddress.Remote_Control_Two, 4), remoteControlPartTwoWords(data), RemoteControlPartTwoCallback(callback))

  /**
   * Bit words and HH:MM values are rebuilt from the rows. If the payload lacks a word's bit rows,
   * that word goes in as the item's plain number.
   */
  @ReactMethod
  fun timeingInflation(data: String, callback: Callback) =
    write(offset(RegisterAddress.Timing_Inflation, 4), remoteControlPartOneWords(data, SetTimeingInflationTypeToken()), TimeingInflationCallback(callback))

  @ReactMethod
  fun timingSharingElectricity(data: String, callback: Callback) = write(
    offset(RegisterAddress.Time_Sharing_Electricity, 4),
    remoteControlPartOneWords(data, SetTimingSharingElectricityTypeToken()),
    TimingSharingElectricityCallback(callback)
  )

  /** Slot no (from 1) of the timed charge and discharge times: 1 is the charge, 2 the discharge. */
  @ReactMethod
  fun timeInflationWithNo(no: Int, startTime: String, endTime: String, callback: Callback) =
    write(offset(RegisterAddress.Timing_Inflation, 5 + 2 * (no - 1)), time(startTime) + time(endTime), TimeInflationWithNoCallback(callback))

  /** Slot no (from 1) of the time-of-use charge times. */
  @ReactMethod
  fun timingSharingElectricityNo(no: Int, startTime: String, endTime: String, callback: Callback) = write(
    offset(RegisterAddress.Time_Sharing_Electricity, 8 + 2 * (no - 1)),
    time(startTime) + time(endTime),
    TimingSharingElectricityNoCallback(callback)
  )

  /** The year goes in as its last two digits, the way getCurrentSystemTime reads it back. */
  @ReactMethod
  fun systemTimeWithYear(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, callback: Callback) = write(
    RegisterAddress.System_Time,
    listOf(year % 100, month, day, hour, minute, second).joinToString("") { word(it.toDouble()) },
    SystemTimeWithYearCallback(callback)
  )

  /** data: a JSON array of the channel numbers. */
  @ReactMethod
  fun setupChanelWithChanelData(data: String, callback: Callback) = write(
    RegisterAddress.Channel,
    gson.fromJson(data, IntArray::class.java).joinToString("") { word(it.toDouble()) },
    SetupChanelWithChanelDataCallback(callback)
  )

  /**
   * This frame is built by the getCode form that takes a Boolean, not from hex words.
   */
  @ReactMethod
  fun remoteOnOffControl(on: Boolean, callback: Callback) =
    BluetoothSource.getInstance().write(ModBusProtocol().getCode(RegisterAddress.Remote_On_Off, 1, on), callBack = RemoteOnOffControlCallback(callback))

  /**
   * Writes the value 1 as "0001".
   */
  @ReactMethod
  fun removeAlarm(callback: Callback) = write(RegisterAddress.Remove_Alarm, word(1.0), RemoveAlarmCallback(callback))

  /**
   * One word; a negative code goes in as its 16-bit two's complement, so -1 becomes "FFFF".
   */
  @ReactMethod
  fun inverterLanguage(language: Int, callback: Callback) =
    write(RegisterAddress.Inverter_Language, word(language.toDouble()), InverterLanguageCallback(callback))

  @ReactMethod
  fun currentPVInputMode(mode: Int, callback: Callback) =
    write(RegisterAddress.PV_Input_Mode, word(mode.toDouble()), CurrentPVInputModeCallback(callback))

  /**
   * Writes the register checkIsFirstPowerOn reads.
   */
  @ReactMethod
  fun fistPowerOnWithChange(state: Int, callback: Callback) =
    write(RegisterAddress.First_Power_On, word(state.toDouble()), FistPowerOnWithChangeCallback(callback))

  @ReactMethod
  fun setArcAlarmNum(num: Int, callback: Callback) = write(RegisterAddress.Arc_Alarm_Num, word(num.toDouble()), SetArcAlarmNumCallback(callback))

  @ReactMethod
  fun setArcDetection(on: Boolean, callback: Callback) =
    BluetoothSource.getInstance().write(ModBusProtocol().getCode(RegisterAddress.Arc_Detection, 1, on), callBack = SetArcDetectionCallback(callback))

  @ReactMethod
  fun setBackflowPreventionControl(value: Int, callback: Callback) =
    write(RegisterAddress.Backflow_Prevention, word(value.toDouble()), SetBackflowPreventionControlCallback(callback))

  @ReactMethod
  fun setBatteryActivationState(state: Int, callback: Callback) =
    write(RegisterAddress.Battery_Activation, word(state.toDouble()), SetBatteryActivationStateCallback(callback))

  /**
   * From here on, setters pass the raw reply to JS through answer instead of a dedicated callback
   * class.
   */
  @ReactMethod
  fun setDCIProtectConfig(data: String, callback: Callback) =
    write(RegisterAddress.DCI_Protect, baseConfigWords(data, SetDCIProtectConfigListTypeToken()), answer(callback))

  @ReactMethod
  fun setFrequencyProtectConfig(data: String, callback: Callback) =
    write(RegisterAddress.Frequency_Protect, baseConfigWords(data, SetFrequencyProtectConfigListTypeToken()), answer(callback))

  @ReactMethod
  fun setLVRTConfig(data: String, callback: Callback) = write(RegisterAddress.LVRT, baseConfigWords(data, SetLVRTConfigListTypeToken()), answer(callback))

  @ReactMethod
  fun setOverFrequencyReduction(data: String, callback: Callback) =
    write(RegisterAddress.Over_Frequency_Reduction, baseConfigWords(data, SetOverFrequencyReductionListTypeToken()), answer(callback))

  @ReactMethod
  fun setOvervoltageAndUnderload(data: String, callback: Callback) =
    write(RegisterAddress.Overvoltage_Underload, baseConfigWords(data, SetOvervoltageAndUnderloadListTypeToken()), answer(callback))

  @ReactMethod
  fun setPowerOnConfig(data: String, callback: Callback) =
    write(RegisterAddress.Power_On, baseConfigWords(data, SetPowerOnConfigListTypeToken()), answer(callback))

  /**
   * Pid rows go in past the 4-word header, with bit words and HH:MM values rebuilt.
   */
  @ReactMethod
  fun setPidInfo(data: String, callback: Callback) =
    write(offset(RegisterAddress.Pid_Info, 4), remoteControlPartOneWords(data, SetPidInfoTypeToken()), answer(callback))

  /**
   * Offset 5 skips the header and the extra word that getPowerControl also reads past.
   */
  @ReactMethod
  fun setPowerControl(data: String, callback: Callback) =
    write(offset(RegisterAddress.Power_Control, 5), remoteControlPartOneWords(data, SetPowerControlTypeToken()), answer(callback))

  /**
   * Entry 0 reads as "" and is left alone; entries 1 to 51 are two ASCII characters a word and
   * 52 to 59 decimal, as getSystemInfoTwoFilter reads them.
   */
  @ReactMethod
  fun setEquipmentModel(data: String, callback: Callback) {
    // The rows are expected in the order getSystemInfoTwoFilter returns them.
    val list = gson.fromJson<List<SystemInfoTwo>>(data, EquipmentModelTypeToken().type)
    // At most 59 words. Index 0 here is entry 1, so index 51 is entry 52, the first decimal entry.
    // "AB" gives "4142", and only the last four hex digits are kept. A decimal entry whose value
    // is not a number throws before any frame is sent.
    val words = list.drop(1).take(59).mapIndexed { index, item ->
      if (index < 51) zeroPadding(ParseUtil.ASCIIToHex(item.value), 4).takeLast(4) else word(item.value.toDouble())
    }
    // Offset 5 is the four header words plus entry 0's register.
    write(offset(RegisterAddress.System_Info_Two, 5), words.joinToString(""), answer(callback))
  }
}
