/*
 * Loads JSON files bundled in the app's assets and turns each into a typed object with Gson. Every
 * getter builds a TypeToken for its target type, names one asset file, and passes both to
 * getObject, which reads the file as text through getJson and parses it through fromJson. The
 * class holds no state apart from a lazily created shared instance, so the getters can be called
 * in any order. Each call re-reads and re-parses its file, with no caching of results.
 */
package com.evsavo.monitor_app_bluetooth.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.bean.BaseConfig
import com.evsavo.monitor_app_bluetooth.bean.BaseSimpleConfig
import com.evsavo.monitor_app_bluetooth.bean.BasicConfigOne
import com.evsavo.monitor_app_bluetooth.bean.BmsInfoBean
import com.evsavo.monitor_app_bluetooth.bean.CoreConfig
import com.evsavo.monitor_app_bluetooth.bean.FaultData
import com.evsavo.monitor_app_bluetooth.bean.InfoBean
import com.evsavo.monitor_app_bluetooth.bean.IsLand
import com.evsavo.monitor_app_bluetooth.bean.ModBusData
import com.evsavo.monitor_app_bluetooth.bean.ReactivePower
import com.evsavo.monitor_app_bluetooth.bean.RemoteControlPartOne
import com.evsavo.monitor_app_bluetooth.bean.RemoteControlPartTwo
import com.evsavo.monitor_app_bluetooth.bean.SystemInfoTwo
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

/**
 * 解析json的工具类
 */
class LocalJsonUtils {

    companion object {
        /**
         * Built on first access only; SYNCHRONIZED lets just one thread create it when several
         * reach it at once. The constructor is still public, but since the class has no fields,
         * any other instance behaves the same.
         */
        val instance: LocalJsonUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocalJsonUtils()
        }

    }

    fun getBasicConfigOne(context: Context): ModBusData<BasicConfigOne> {
        // The anonymous TypeToken subclass keeps the full generic type ModBusData<BasicConfigOne>
        // at runtime; a plain class reference would lose BasicConfigOne to erasure, and Gson could
        // not build the nested payload as that class.
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "basicConfigOne.json", type)
    }

    /**
     * Same target type as getBasicConfigOne; only the asset name differs. Many getters below
     * follow this pattern, so several files must share BasicConfigOne's field layout.
     */
    fun getBasicConfigTwo(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "basicConfigTwo.json", type)
    }

    fun getBasicConfigThree(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "basicConfigThree.json", type)
    }

    fun getBatteryOne(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "batteryOne.json", type)
    }

    fun getBatteryTwo(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "batteryTwo.json", type)
    }

    /**
     * dciProtect.json is one of several files read as ModBusData<BaseConfig>, together with the
     * frequency, LVRT, power-on, undervoltage and voltage protection files.
     */
    fun getDciProtect(context: Context): ModBusData<BaseConfig> {
        val type = object : TypeToken<ModBusData<BaseConfig>>() {}.type
        return getObject(context, "dciProtect.json", type)
    }

    /**
     * Parsed as RemoteControlPartTwo, the same type used for remoteControlPartTwo.json and
     * systemInfoOne.json, so this file's keys must match that class.
     */
    fun getElectricQuantity(context: Context): ModBusData<RemoteControlPartTwo> {
        val type = object : TypeToken<ModBusData<RemoteControlPartTwo>>() {}.type
        return getObject(context, "electricQuantity.json", type)
    }

    fun getFrequencyProtect(context: Context): ModBusData<BaseConfig> {
        val type = object : TypeToken<ModBusData<BaseConfig>>() {}.type
        return getObject(context, "frequencyProtect.json", type)
    }

    fun getGridConnectedOutput(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "gridConnectedOutput.json", type)
    }

    fun getIsLand(context: Context): ModBusData<IsLand> {
        val type = object : TypeToken<ModBusData<IsLand>>() {}.type
        return getObject(context, "isLand.json", type)
    }

    fun getLvrtConfig(context: Context): ModBusData<BaseConfig> {
        val type = object : TypeToken<ModBusData<BaseConfig>>() {}.type
        return getObject(context, "lvrtConfig.json", type)
    }

    fun getOffGridOutput(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "offGridOutput.json", type)
    }

    fun getOverUnderFre(context: Context): ModBusData<BaseConfig> {
        val type = object : TypeToken<ModBusData<BaseConfig>>() {}.type
        return getObject(context, "overUnderFre.json", type)
    }

    fun getPowerOn(context: Context): ModBusData<BaseConfig> {
        val type = object : TypeToken<ModBusData<BaseConfig>>() {}.type
        return getObject(context, "powerOn.json", type)
    }

    fun getPowerControl(context: Context): ModBusData<RemoteControlPartOne> {
        val type = object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        return getObject(context, "powerControl.json", type)
    }

    fun getPowerUndervoltage(context: Context): ModBusData<BaseConfig> {
        val type = object : TypeToken<ModBusData<BaseConfig>>() {}.type
        return getObject(context, "powerUndervoltage.json", type)
    }

    fun getPvInput(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "pvInput.json", type)
    }

    fun getReactivePower(context: Context): ModBusData<ReactivePower> {
        val type = object : TypeToken<ModBusData<ReactivePower>>() {}.type
        return getObject(context, "reactivePower.json", type)
    }

    fun getRemoteControlPartOne(context: Context): ModBusData<RemoteControlPartOne> {
        val type = object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        return getObject(context, "remoteControlPartOne.json", type)
    }

    fun getRemoteControlPartTwo(context: Context): ModBusData<RemoteControlPartTwo> {
        val type = object : TypeToken<ModBusData<RemoteControlPartTwo>>() {}.type
        return getObject(context, "remoteControlPartTwo.json", type)
    }

    fun getSystemInfoOne(context: Context): ModBusData<RemoteControlPartTwo> {
        val type = object : TypeToken<ModBusData<RemoteControlPartTwo>>() {}.type
        return getObject(context, "systemInfoOne.json", type)
    }

    fun getSystemInfoTwo(context: Context): ModBusData<SystemInfoTwo> {
        val type = object : TypeToken<ModBusData<SystemInfoTwo>>() {}.type
        return getObject(context, "systemInfoTwo.json", type)
    }

    fun getTimeSharingElectricity(context: Context): ModBusData<RemoteControlPartOne> {
        val type = object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        // This asset name and the one in getTimingInflation start with a capital letter; the name
        // given to getObject has to match the asset file exactly as written.
        return getObject(context, "TimeSharingElectricity.json", type)
    }

    fun getTimingInflation(context: Context): ModBusData<RemoteControlPartOne> {
        val type = object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        return getObject(context, "TimingInflation.json", type)
    }

    fun getVoltageProtect(context: Context): ModBusData<BaseConfig> {
        val type = object : TypeToken<ModBusData<BaseConfig>>() {}.type
        return getObject(context, "voltageProtect.json", type)
    }

    fun getFault(context: Context): FaultData {
        // fault.json is parsed straight into FaultData with no ModBusData wrapper, so its
        // top-level JSON has a different shape from the other files.
        val type = object : TypeToken<FaultData>() {}.type
        return getObject(context, "fault.json", type)
    }

    fun getPvTotalPower(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "pvTotalPower.json", type)
    }

    fun getPidInfo(context: Context): ModBusData<RemoteControlPartOne> {
        val type = object : TypeToken<ModBusData<RemoteControlPartOne>>() {}.type
        // The asset is named pid.json rather than after the method, so renaming either side means
        // updating this string.
        return getObject(context, "pid.json", type)
    }

    fun getPullArcInfo(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "pullArcInfo.json", type)
    }

    fun getArcinfo(context: Context): ModBusData<BasicConfigOne> {
        val type = object : TypeToken<ModBusData<BasicConfigOne>>() {}.type
        return getObject(context, "arcinfo.json", type)
    }

    fun getDeviceModel(context: Context): ModBusData<BaseSimpleConfig> {
        val type = object : TypeToken<ModBusData<BaseSimpleConfig>>() {}.type
        return getObject(context, "deviceModel.json", type)
    }


    /**
     * Returns the whole asset as one string. If the file is missing or reading fails, the
     * IOException is only printed, and the caller gets whatever was read before the failure, which
     * may be nothing.
     */
    fun getJson(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            // use closes the reader, and with it the asset stream, whether the loop ends normally
            // or by an exception.
            BufferedReader(InputStreamReader(assetManager.open(fileName), "utf-8")).use { bf ->
                while (true) {
                    // readLine yields null at end of stream, which ends the loop; line breaks are
                    // dropped, so lines are joined with no separator, which still gives valid JSON
                    // because JSON strings cannot contain raw line breaks.
                    val line = bf.readLine() ?: break
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    fun <T> fromJson(json: String, type: Type): T {
        // A fresh Gson is created on every call; nothing is shared between parses.
        val gson = Gson()
        // T is not checked against type at runtime; if a caller's T and TypeToken disagree, the
        // mismatch shows up only when the result is used.
        return gson.fromJson(json, type)
    }


    /**
     * Example: getDciProtect calls this with "dciProtect.json" and the type
     * ModBusData<BaseConfig>; getJson returns the file text, and fromJson turns it into that
     * object.
     */
    fun <T> getObject(context: Context, fileName: String, type: Type): T {
        val json = getJson(context, fileName)
        return fromJson<T>(json, type)
    }

    /**
     * 基本信息
     */
    fun getPCUPartOneInfo(context: Context): ModBusData<InfoBean> {
        // InfoBean is shared with getBDUInfo, so pcuPartOne.json and bduInfo.json must both fit
        // that class.
        val type = object : TypeToken<ModBusData<InfoBean>>() {}.type
        return getObject(context, "pcuPartOne.json", type)
    }

    /**
     * BDU基本信息
     */
    fun getBDUInfo(context: Context): ModBusData<InfoBean> {
        val type = object : TypeToken<ModBusData<InfoBean>>() {}.type
        return getObject(context, "bduInfo.json", type)
    }

    /**
     * BMS基本信息
     */
    fun getBMSInfo(context: Context): ModBusData<BmsInfoBean> {
        // Unlike the PCU and BDU info files, the BMS file has its own payload class, BmsInfoBean.
        val type = object : TypeToken<ModBusData<BmsInfoBean>>() {}.type
        return getObject(context, "bmsInfo.json", type)
    }
    /**
     * coreFunction
     */
    fun getCoreConfig(context: Context): ModBusData<CoreConfig> {
        val type = object : TypeToken<ModBusData<CoreConfig>>() {}.type
        // The asset is coreFunction.json, not named after the method, and its payload is read as
        // CoreConfig.
        return getObject(context, "coreFunction.json", type)
    }


}
