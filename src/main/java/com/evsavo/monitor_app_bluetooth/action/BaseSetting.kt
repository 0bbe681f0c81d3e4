/*
 * Turns the reply words of a read into what JS receives. Most methods fetch the group's asset from
 * LocalJsonUtils and return whatever its transformList makes of bean.data. Core config and the two
 * system-info groups instead return maps built from the entries that transformList filled; the
 * system-info ones keep only enabled entries. The island group is decoded here word by word into a
 * map keyed by asset key. Apart from the asset source there is no shared state, so the methods can
 * be called in any order.
 */
package com.evsavo.monitor_app_bluetooth.action

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import com.evsavo.monitor_app_bluetooth.utils.LocalJsonUtils
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.beanToMap

/**
 * Decodes the inverter's reply words with the asset that describes their group, and starts the
 * firmware update.
 */
class BaseSetting {
    /**
     * Asset source; each method asks it for the group's asset and decodes against that.
     */
    private val json = LocalJsonUtils.instance

    /**
     * The asset's own transformList turns the words into the rows returned to JS.
     */
    fun getBasicOneConfigList(context: Context, bean: ResultBean) = json.getBasicConfigOne(context).transformList(bean.data)

    fun getBasicTwoConfigList(context: Context, bean: ResultBean) = json.getBasicConfigTwo(context).transformList(bean.data)

    fun getBasicThreeConfig(context: Context, bean: ResultBean) = json.getBasicConfigThree(context).transformList(bean.data)

    fun getBatteryOne(context: Context, bean: ResultBean) = json.getBatteryOne(context).transformList(bean.data)

    fun getBatteryTwo(context: Context, bean: ResultBean) = json.getBatteryTwo(context).transformList(bean.data)

    fun getElectricQuantity(context: Context, bean: ResultBean) = json.getElectricQuantity(context).transformList(bean.data)

    /** The core-config decoder fills its entries in place and returns no rows, so the rows come from them. */
    fun getCoreConfig(context: Context, bean: ResultBean): WritableArray {
        val coreConfig = json.getCoreConfig(context)
        coreConfig.transformList(bean.data)
        // Each filled entry becomes a map, and the list becomes a native array for JS.
        return Arguments.makeNativeArray(coreConfig.info.map { it.beanToMap() })
    }

    fun getBDUInfo(context: Context, bean: ResultBean) = json.getBDUInfo(context).transformList(bean.data)

    fun getBMSInfo(context: Context, bean: ResultBean) = json.getBMSInfo(context).transformList(bean.data)

    fun getAddressArcInfo(context: Context, bean: ResultBean) = json.getArcinfo(context).transformList(bean.data)

    fun getPullArcInfo(context: Context, bean: ResultBean) = json.getPullArcInfo(context).transformList(bean.data)

    fun getPidInfo(context: Context, bean: ResultBean) = json.getPidInfo(context).transformList(bean.data)

    /**
     * Only this group passes a type to transformList; its read holds one word more than the header
     * and entries.
     */
    fun getPowerControl(context: Context, bean: ResultBean) =
        json.getPowerControl(context).transformList(bean.data, type = "PowerControl")

    fun getRemoteContolPartOneList(context: Context, bean: ResultBean) = json.getRemoteControlPartOne(context).transformList(bean.data)

    fun getRemoteContolPartTwoList(context: Context, bean: ResultBean) = json.getRemoteControlPartTwo(context).transformList(bean.data)

    /** Only the entries whose header bit is set. */
    fun getSystemInfoOneFilter(context: Context, bean: ResultBean): WritableArray {
        val systemInfo = json.getSystemInfoOne(context)
        systemInfo.transformList(bean.data)
        return Arguments.makeNativeArray(systemInfo.info.filter { it.enable == 1 }.map { it.beanToMap() })
    }

    /** Only the entries whose header bit is set. */
    fun getSystemInfoTwoFilter(context: Context, bean: ResultBean): WritableArray {
        val systemInfo = json.getSystemInfoTwo(context)
        systemInfo.transformList(bean.data)
        return Arguments.makeNativeArray(systemInfo.info.filter { it.enable == 1 }.map { it.beanToMap() })
    }

    fun getTimeingInflation(context: Context, bean: ResultBean) = json.getTimingInflation(context).transformList(bean.data)

    fun getTimingSharingElectricity(context: Context, bean: ResultBean) = json.getTimeSharingElectricity(context).transformList(bean.data)

    /**
     * The realtime block is decoded with the fault asset.
     */
    fun getRealtimeList(context: Context, bean: ResultBean) = json.getFault(context).transformList(bean.data)

    fun getPowerOnConfigList(context: Context, bean: ResultBean) = json.getPowerOn(context).transformList(bean.data)

    fun getVoltageProtectConfigList(context: Context, bean: ResultBean) = json.getVoltageProtect(context).transformList(bean.data)

    fun getFrequencyProtectConfigList(context: Context, bean: ResultBean) = json.getFrequencyProtect(context).transformList(bean.data)

    fun getDCIProtectConfigList(context: Context, bean: ResultBean) = json.getDciProtect(context).transformList(bean.data)

    fun getLVRTConfigList(context: Context, bean: ResultBean) = json.getLvrtConfig(context).transformList(bean.data)

    fun getOverFrequencyReductionList(context: Context, bean: ResultBean) = json.getOverUnderFre(context).transformList(bean.data)

    fun getOvervoltageAndUnderloadList(context: Context, bean: ResultBean) = json.getPowerUndervoltage(context).transformList(bean.data)

    fun getReactivePowerConfigList(context: Context, bean: ResultBean) = json.getReactivePower(context).transformList(bean.data)

    /**
     * Island, GFCI and ISO settings keyed by their asset keys, one word each; a negative min marks
     * a signed word and a positive accuracy scales it.
     */
    fun getIsLandAndGFCIWithISOConfig(context: Context, bean: ResultBean): WritableMap {
        val map = Arguments.createMap()
        // Words pair with asset entries by index. A word missing from the reply, through null data
        // or too few words, leaves that key out of the map.
        json.getIsLand(context).info.forEachIndexed { index, island ->
            val word = bean.data?.getOrNull(index) ?: return@forEachIndexed
            // A negative min reads the word as signed 16 bits, so "FFFF" is -1; otherwise "FFFF"
            // is 65535.
            val integer = if (island.min < 0) ParseUtil.hexStringToShort(word).toInt() else ParseUtil.hexStringToDecimal(word)
            // With a positive accuracy the value is a Double, otherwise an Int, which changes its
            // text. 2305 at 0.1 gives 230.5. At 0 it stays "2305", and at 1.0 it becomes "2305.0".
            val value = if (island.accuracy > 0) integer * island.accuracy else integer
            // copy leaves the loaded entry unchanged, and only the copy carries the decoded value.
            // Entries sharing a key overwrite each other, so the later index wins.
            map.putMap(island.key, island.copy(value = value.toString()).beanToMap())
        }
        return map
    }

    /**
     * Creates a new FirmwareUpdate on every call and passes the arguments through unchanged.
     */
    fun startFirmwareUpdateWithContent(reactContext: ReactApplicationContext, content: String, type: Int, isImmediately: Boolean) {
        FirmwareUpdate(reactContext).startFirmwareUpdateWithContent(content, type, isImmediately)
    }
}
