/*
 * Decodes Modbus register reads, given as arrays of hex word strings, into rows for React Native.
 * Each decoder fills the value field, and often the enable field, of the descriptor beans held in
 * info, then turns each bean into a map with beanToMap. transformList picks the decoder from the
 * runtime class of the first descriptor. Most decoders treat the first four words as a header
 * whose bits, after the low four are dropped, become each descriptor's enable flag in order;
 * descriptor i is then read from word i after the header. Values are written into the shared
 * descriptor objects, so info keeps the last decoded read. Some decoders append extra rows for
 * fault bits or for single bits of control words.
 */
package com.evsavo.monitor_app_bluetooth.bean

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableNativeMap
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.beanToMap
import com.evsavo.monitor_app_bluetooth.utils.hexHigh
import com.evsavo.monitor_app_bluetooth.utils.hexLow
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import java.math.BigInteger

/**
 * Wraps a list of descriptors of a single bean type; the unchecked casts in transformList expect
 * every element to be of the same class as the first.
 */
data class ModBusData<T>(val info: ArrayList<T>) {

    /**
     * 处理数据，转成参数列表
     *
     * @param data     读取到的数据
     * @param desArr   故障描述列表
     * @param keyArr   故障key列表
     * @param type     处理类型
     */
    fun transformList(
        data: Array<String>?,
        desArr: Array<String>? = null,
        keyArr: Array<String>? = null,
        type: String? = null
    ): WritableArray? {
        // Stays null when info is empty or its first element matches none of the branches below.
        var list: WritableArray? = null
        // The branch is chosen only from the first element, so a mixed list would fail at the
        // first element of another type.
        when (info.firstOrNull()) {
            is BaseConfig -> {
                list =
                    transformBaseConfigList(info as ArrayList<BaseConfig>, data, desArr, keyArr)
            }

            is ReactivePower -> {
                list =
                    transformReactivePowerList(
                        info as ArrayList<ReactivePower>,
                        data,
                        desArr,
                        keyArr
                    )
            }
            is BasicConfigOne -> {
                list =
                    transformBaseConfigOneList(info as ArrayList<BasicConfigOne>, data)
            }
            is RemoteControlPartOne -> {
                list =
                    transformRemoteControlPartOneList(info as ArrayList<RemoteControlPartOne>, data, type)
            }
            is RemoteControlPartTwo -> {
                list =
                    transformRemoteControlPartTwoList(info as ArrayList<RemoteControlPartTwo>, data)
            }
            is SystemInfoTwo -> {
                list =
                    transformSystemInfoTwoList(info as ArrayList<SystemInfoTwo>, data)
            }
            is InfoBean -> {
                list =
                    transformInfoBeanList(info as ArrayList<InfoBean>, data)
            }
            is BmsInfoBean -> {
                list =
                    transformBmsInfoBeanList(info as ArrayList<BmsInfoBean>, data)
            }
            is CoreConfig -> {
                list =
                    transformCoreConfigList(info as ArrayList<CoreConfig>, data)
            }
            else -> {}
        }
        return list
    }

    /**
     * 核心配置
     */
    private fun transformCoreConfigList(
        info: ArrayList<CoreConfig>,
        data: Array<String>?
    ): WritableArray {
        // Four words are needed for the header that parseHeader reads; with fewer, nothing is
        // decoded and an empty array is returned.
        val list = if ((data?.size ?: 0) < 4) {
            ArrayList<CoreConfig>()
        } else {
            // The lambda receives the words after the header, so list[index] belongs to
            // info[index]. A body shorter than info throws IndexOutOfBounds.
            parseHeader(info, data!!) { list ->
                info.mapIndexed { index, coreConfig ->
                    when (coreConfig.type) {
                        "U16" -> {
                            // The first two and next two characters of the word are joined with a
                            // dash, so "0123" becomes "01-23". A word shorter than four characters
                            // makes substring throw.
                            if (coreConfig.key == "Country_Code") {
                                list[index]?.let { val0 ->
                                    val part01 = val0.substring(0, 2)
                                    val part02 = val0.substring(2, 4)
                                    coreConfig.value = part01 + "-" + part02
                                }
                            } else {
                                // The word is read as an unsigned number and multiplied by
                                // accuracy only when accuracy is positive. For example, "0064"
                                // with accuracy 0.1 gives 10.0.
                                val integer = ParseUtil.hexStringToDecimal(list[index])
                                coreConfig.value =
                                    if (coreConfig.accuracy > 0) (integer * coreConfig.accuracy).toString() else integer.toString()
                            }
                        }

                        "ASCII" -> {
                            // The two characters of each byte are decoded separately and
                            // concatenated, giving a two-character text per word.
                            list[index]?.let { val0 ->
                                val part01 = val0.substring(0, 2)
                                val part02 = val0.substring(2, 4)
                                coreConfig.value =
                                    ParseUtil.hexToASCII(part01) + ParseUtil.hexToASCII(
                                        part02
                                    )
                            }
                        }
                    }
                    coreConfig
                }
                // the values are written into info; no rows are returned
                ArrayList()
            }
        }
        return Arguments.makeNativeArray(list.toMutableList())
    }

    /**
     * Shared header step: sets the enable flag of every descriptor, then hands the body words to
     * result and converts the beans it returns into maps. Every element of info must be a
     * BaseData, or the cast throws.
     */
    private fun <U> parseHeader(
        info: ArrayList<U>?,
        data: Array<String>,
        result: (Array<String?>) -> List<BmsInfoBean>
    ): MutableList<WritableNativeMap> {
        // The first four hex strings are concatenated into a single number, so the first word
        // holds the highest bits.
        val fixStr = data.take(4).reduce { a, b -> a + b }
        // The low four bits of the header are skipped. For example, a header ending in 0x35
        // becomes 0x3, which gives info[0] and info[1] enable 1 and info[2] enable 0.
        var enableBits = ParseUtil.hexStringToLong(fixStr).shiftRight(4)
        // Bits are consumed from the lowest upwards, one per descriptor, in list order; once the
        // header runs out, the remaining descriptors get 0.
        info?.forEach {
            val s = enableBits.and(BigInteger.ONE).toInt()
            enableBits = enableBits.shiftRight(1)
            (it as BaseData).enable = s
        }
        // The body keeps the word order of data, so its index 0 is the fifth word read.
        val body: Array<String?> = data.drop(4).toTypedArray()
        // Only the beans returned by result become rows, so a decoder that returns an empty list
        // yields an empty array even though it filled info.
        return result(body).map { it.beanToMap() }.toMutableList()
    }

    private fun transformBmsInfoBeanList(
        info: ArrayList<BmsInfoBean>,
        data: Array<String>?
    ): WritableArray {
        // Same four-word minimum as the other header-based decoders.
        val list = if ((data?.size ?: 0) < 4) {
            ArrayList<CoreConfig>()
        } else {
            // Body words 0 and 1 form one 32-bit timestamp written to info[1]. For words 6162 and
            // 8780 the fields read year 24, month 5, day 17, hour 8, minute 30 and second 0,
            // giving "2024-05-17 08:30:00". info[0] keeps whatever value it had.
            parseHeader(info, data!!) { list ->
                val binaryString = ParseUtil.hexStringToBinaryString(list[0] + list[1])
                    .zeroPadding(32)
                // Reversing puts bit 0 at string index 0, so the substring ranges count from the
                // low end: 6 bits at 0, 6 at 6, 5 at 12, 5 at 17, 4 at 22 and 6 at 26; each field
                // is reversed back to read its high bit first. The year is
                // printed after a literal "20", so it always comes out as 20xx.
                val binaryStringReverse = binaryString.reversed()
                // bits from low to high: second, minute, hour, day, month, year
                info[1].value =
                    "20" + ParseUtil.binaryStringToDecimal(
                        binaryStringReverse.substring(
                            26,
                            32
                        ).reversed()
                    ).zeroPadding(2) + "-" + ParseUtil.binaryStringToDecimal(
                        binaryStringReverse.substring(
                            22,
                            26
                        ).reversed()
                    ).zeroPadding(2) + "-" + ParseUtil.binaryStringToDecimal(
                        binaryStringReverse.substring(
                            17,
                            22
                        ).reversed()
                    ).zeroPadding(2) + " " + ParseUtil.binaryStringToDecimal(
                        binaryStringReverse.substring(
                            12,
                            17
                        ).reversed()
                    ).zeroPadding(2) + ":" + ParseUtil.binaryStringToDecimal(
                        binaryStringReverse.substring(
                            6,
                            12
                        ).reversed()
                    ).zeroPadding(2) + ":" + ParseUtil.binaryStringToDecimal(
                        binaryStringReverse.substring(
                            0,
                            6
                        ).reversed()
                    ).zeroPadding(2)
                // Indexes 0 and 1 are skipped because their words were used for the timestamp
                // above; all descriptors are still returned as rows.
                info.mapIndexed { index, bmsInfoBean ->
                    if (index > 1) {
                        // ASCII descriptors decode their single word as text, without scaling.
                        bmsInfoBean.value = if (bmsInfoBean.type == "ASCII") {
                            ParseUtil.hexToASCII(list[index])
                        } else {
                            // I16 reads the word as a signed 16-bit value, so "FFF6" is -10; other
                            // types read it unsigned, so the same word is 65526.
                            val integer = if (bmsInfoBean.type == "I16") {
                                ParseUtil.hexStringToShort(list[index]).toInt()
                            } else {
                                ParseUtil.hexStringToDecimal(list[index])
                            }
                            // With accuracy 0.1, the signed -10 above becomes "-1.0"; with
                            // accuracy 0 or below, the raw integer is kept as text.
                            if (bmsInfoBean.accuracy > 0) (integer * bmsInfoBean.accuracy).toString() else integer.toString()
                        }
                    }
                    bmsInfoBean
                }
            }
        }
        return Arguments.makeNativeArray(list.toMutableList())
    }

    /**
     * 逆变器状态信息
     */
    private fun transformInfoBeanList(
        info: ArrayList<InfoBean>,
        data: Array<String>?
    ): WritableArray {
        // Needs the four header words; otherwise an empty array is returned and info is left
        // untouched.
        val list = if ((data?.size ?: 0) < 4) {
            ArrayList<MutableMap<String, Any>>()
        } else {
            // Same header handling as parseHeader, done inline: the four words are joined, the low
            // four bits dropped, and one bit is taken per item from the lowest.
            val fixStr = data?.take(4)?.reduce { a, b -> a + b }
            var enableBits = ParseUtil.hexStringToLong(fixStr).shiftRight(4)
            info.mapIndexed { index, item ->
                val s = enableBits.and(BigInteger.ONE).toInt()
                enableBits = enableBits.shiftRight(1)
                // The body is rebuilt for each item, but it is always data without its first four
                // words, so get(index) pairs item i with the i-th word after the header.
                val body = data?.drop(4)
                item.enable = s
                // Decoding matches transformBmsInfoBeanList: ASCII as text, I16 signed, everything
                // else unsigned, and numbers scaled only by a positive accuracy.
                item.value = if (item.type == "ASCII") {
                    ParseUtil.hexToASCII(body?.get(index))
                } else {
                    val integer = if (item.type == "I16") {
                        ParseUtil.hexStringToShort(body?.get(index)).toInt()
                    } else {
                        ParseUtil.hexStringToDecimal(body?.get(index))
                    }
                    if (item.accuracy > 0) (integer * item.accuracy).toString() else integer.toString()
                }
                item.beanToMap()
            }.toMutableList()
        }
        return Arguments.makeNativeArray(list.toMutableList())
    }

    /**
     * 逆变器基本信息2
     */
    private fun transformSystemInfoTwoList(
        info: ArrayList<SystemInfoTwo>,
        data: Array<String>?
    ): WritableArray {
        // Same header rule: fewer than four words returns an empty array.
        val list = if ((data?.size ?: 0) < 4) {
            ArrayList<MutableMap<String, Any>>()
        } else {
            val fixStr = data?.take(4)?.reduce { a, b -> a + b }
            var enableBits = ParseUtil.hexStringToLong(fixStr).shiftRight(4)
            info.mapIndexed { index, item ->
                val s = enableBits.and(BigInteger.ONE).toInt()
                enableBits = enableBits.shiftRight(1)
                val body = data?.drop(4)
                item.enable = s
                // The decoding is picked by position and not by type: items 1 to 51 are text,
                // items 52 to 59 are unsigned numbers, and item 0 or any item after 59 gets an
                // empty string.
                item.value = when (index) {
                    in (1..51) -> {
                        ParseUtil.hexToASCII(body?.get(index))
                    }

                    in (52..59) -> {
                        ParseUtil.hexStringToDecimal(body?.get(index)).toString()
                    }

                    else -> {
                        ""
                    }
                }
                // For these version keys, a two-character value keeps only its second character,
                // so "03" becomes "3". Values of any other length are left as they are.
                when (item.key) {
                    "Boot_Version_COM",
                    "Software_Version_Stage_COM",
                    "Software_Version_Stage_Slave",
                    "Software_Version_Stage_Master" -> {
                        if (item.value.length == 2) {
                            item.value = item.value.substring(1)
                        }
                    }
                }
                item.beanToMap()
            }.toMutableList()
        }
        return Arguments.makeNativeArray(list.toMutableList())
    }

    /**
     * 远程控制部分二
     */
    private fun transformRemoteControlPartTwoList(
        info: ArrayList<RemoteControlPartTwo>,
        data: Array<String>?
    ): WritableArray {
        // Same four-word header requirement as the other header-based decoders.
        val list = if ((data?.size ?: 0) < 4) {
            ArrayList<MutableMap<String, Any>>()
        } else {
            val fixStr = data?.take(4)?.reduce { a, b -> a + b }
            var enableBits = ParseUtil.hexStringToLong(fixStr).shiftRight(4)
            info.mapIndexed { index, item ->
                val s = enableBits.and(BigInteger.ONE).toInt()
                enableBits = enableBits.shiftRight(1)
                val body = data?.drop(4)
                item.enable = s
                // The type decides how many words are read and whether the result is signed; every
                // result is stored as text before the optional scaling below.
                item.value = when (item.type) {
                    "U32" -> {
                        if (index != 0)
                            // A U32 item joins the previous body word (high half) with its own
                            // word (low half). For example, "0001" and "86A0" give 0x000186A0 =
                            // 100000. The first item has no previous word and reads only its own.
                            ParseUtil.hexStringToLong(body?.get(index - 1) + body?.get(index))
                                .toLong().toString()
                        else ParseUtil.hexStringToLong(body?.get(index)).toLong().toString()
                    }

                    "I32" -> {
                        if (index != 0)
                            // I32 uses the same high-then-low word pairing, but the 32-bit value
                            // is read as signed through hexStringToI32.
                            ParseUtil.hexStringToI32(body?.get(index - 1) + body?.get(index))
                                .toLong().toString()
                        else ParseUtil.hexStringToLong(body?.get(index)).toLong().toString()
                    }
                    "I16" -> {
                            // A single word read as a signed 16-bit number.
                            ParseUtil.hexStringToShort(body?.get(index)).toLong().toString()
                    }
                    else -> {
                        ParseUtil.hexStringToLong(body?.get(index)).toLong().toString()
                    }
                }
                // Here accuracy is text. When it parses to a positive number, the stored value is
                // re-parsed and multiplied, so "100000" with accuracy "0.01" becomes "1000.0"; a
                // null accuracy leaves the value unscaled.
                item.value =
                    if ((item.accuracy?.toDouble()
                            ?: 0.0) > 0.0
                    ) (java.lang.Double.parseDouble(item.value) * (if (item.accuracy.isNullOrEmpty()) 0.0 else java.lang.Double.parseDouble(
                        item.accuracy
                    ))).toString() else item.value
                item.beanToMap()
            }.toMutableList()
        }
        return Arguments.makeNativeArray(list.toMutableList())
    }

    /**
     * 远程控制部分一
     *
     */
    private fun transformRemoteControlPartOneList(
        info: ArrayList<RemoteControlPartOne>,
        data: Array<String>?,
        type: String?
    ): WritableArray {
        // These raw words are only captured while mapping, then expanded into extra per-bit rows
        // after the main rows.
        var power: String? = "" //有功配置
        var touDay: String? = "" //星期一~日
        var time: String? = "" // 定时开关机
        var TOU_On_Off_Control: String? = ""
        // The four-word minimum applies in every mode, including the headerless one.
        val list = if ((data?.size ?: 0) < 4) {
            ArrayList<MutableMap<String, Any>>()
        } else {
            var enableBits: BigInteger = BigInteger.ZERO
            var body: List<String>? = null
            // The mode decides the layout. With no type, there are four header words and the low
            // four bits are dropped. With "PowerControl", the same four words are joined but the
            // low five bits are dropped and the body starts after the fifth word. Any other type
            // treats every word as body and reads no enable bits.
            when (type) {
                null -> {
                    val fixStr = data?.take(4)?.reduce { a, b -> a + b }
                    enableBits = ParseUtil.hexStringToLong(fixStr).shiftRight(4)
                    body = data?.drop(4)
                }

                "PowerControl" -> {
                    val fixStr = data?.take(4)?.reduce { a, b -> a + b }
                    enableBits = ParseUtil.hexStringToLong(fixStr).shiftRight(5)
                    body = data?.drop(5)
                }

                else -> {
                    body = data?.toList()
                }
            }
            // Enable flags are assigned only in the two header modes; otherwise each descriptor
            // keeps its current enable value.
            info.mapIndexed { index, remoteControlPartOne ->
                if (type == null || type == "PowerControl") {
                    val enable = enableBits.and(BigInteger.ONE).toInt()
                    enableBits = enableBits.shiftRight(1)
                    remoteControlPartOne.enable = enable
                }
                // The three keys captured raw below keep their own value unchanged; their bits
                // appear only as the extra rows appended after mapping.
                when (remoteControlPartOne.key) {
                    "Power_Control" -> {
                        power = body?.get(index)
                    }

                    "TOU_Executed_Day_of_Week" -> {
                        touDay = body?.get(index)
                    }

                    "Timing_On_Off_Control" -> {
                        time = body?.get(index)
                    }

                    "TOU_On_Off_Control" -> {
                        // Only the no-type mode captures this word for the touDisable/touEnable
                        // rows; other modes store it as a plain unsigned number.
                        if (type == null) {
                            TOU_On_Off_Control = body?.get(index)
                        } else {
                            remoteControlPartOne.value =
                                ParseUtil.hexStringToDecimal(body?.get(index)).toString()
                        }
                    }

                    "Timing_Charge_Start",
                    "TOU_Charge_Start",
                    "Timing_Charge_End",
                    "TOU_Executed_Date_Start",
                    "Timing_Discharge_Start",
                    "Timing_Discharge_End",
                    "TOU_Executed_Date_End",
                    "TOU_Charge_End" -> {
                        // Each time word is split by hexHigh and hexLow, and both parts are
                        // printed as two-digit decimals separated by a colon. For example, parts
                        // "08" and "1E" give "08:30". A missing body word gives "00".
                        val high =
                            ParseUtil.hexStringToDecimal(body?.get(index)?.hexHigh() ?: "0").toString()
                                .zeroPadding(2)
                        val low =
                            ParseUtil.hexStringToDecimal(body?.get(index)?.hexLow() ?: "0").toString()
                                .zeroPadding(2)
                        remoteControlPartOne.value = "$high:$low"
                    }

                    else -> {
                        // U32 pairs the previous body word (high half) with the current one; I16
                        // is signed; any other type is unsigned. The result is scaled only when
                        // the accuracy text is positive.
                        val integer = if (remoteControlPartOne.type == "U32")
                            ParseUtil.hexStringToLong(body?.get(index - 1) + body?.get(index))
                                .toLong()
                        else {
                            if (remoteControlPartOne.type == "I16") {
                                ParseUtil.hexStringToShort(body?.get(index)).toLong()
                            } else {
                                ParseUtil.hexStringToLong(body?.get(index)).toLong()
                            }
                        }
                        remoteControlPartOne.value =
                            if ((remoteControlPartOne.accuracy?.toDouble()
                                    ?: 0.0) > 0.0
                            ) (integer * java.lang.Double.parseDouble(remoteControlPartOne.accuracy)).toString() else integer.toString()
                    }
                }
                remoteControlPartOne.beanToMap()
            }.toMutableList()
        }
        // The extra rows below are pushed after the descriptor rows, in this order: power bits,
        // timing bits, TOU bits, then weekdays. Each group is present only if its word was
        // captured.
        val writableNativeArray = Arguments.makeNativeArray(list.toMutableList())
        if (!power.isNullOrEmpty()) {
            // Bit 0 gives activePower and bit 1 gives reactivePower. For example, "0005" gives
            // activePower 1, reactivePower 0, and 1 for the bit-2 row.
            val powerDecimal = ParseUtil.hexStringToDecimal(power)
            val power0 = if (powerDecimal and 1 != 0) "1" else "0"
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "有功使能位,enable属性请查看Power_Control字段",
                    key = "activePower",
                    value = power0
                ).beanToMap()
            )
            val power1 = if (powerDecimal and 2 != 0) "1" else "0"
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "无功使能位,enable属性请查看Power_Control字段",
                    key = "reactivePower",
                    value = power1
                ).beanToMap()
            )
            // In PowerControl mode, bits 2, 3 and 4 each get their own row, so five power rows are
            // added in total; in the other modes only bit 2 follows, under a different key, making
            // three rows.
            if (type == "PowerControl") {
                val power2 = if (powerDecimal and 4 != 0) "1" else "0"
                writableNativeArray.pushMap(
                    RemoteControlPartOne(
                        des = "无功模式选择位",
                        key = "reactivePowerModel",
                        value = power2
                    ).beanToMap()
                )
                val power3 = if (powerDecimal and 8 != 0) "1" else "0"
                writableNativeArray.pushMap(
                    RemoteControlPartOne(
                        des = "SVG使能位",
                        key = "svgActive",
                        value = power3
                    ).beanToMap()
                )
                val power4 = if (powerDecimal and 0x10 != 0) "1" else "0"
                writableNativeArray.pushMap(
                    RemoteControlPartOne(
                        des = "SVG无功模式选择位",
                        key = "svgReactiveModel",
                        value = power4
                    ).beanToMap()
                )
            } else {
                val power2 = if (powerDecimal and 4 != 0) "1" else "0"
                writableNativeArray.pushMap(
                    RemoteControlPartOne(
                        des = "无功模式选择位,（0：Reactive_Power；1：Power_Factor）,enable属性请查看Power_Control字段",
                        key = "reactiveModelPower",
                        value = power2
                    ).beanToMap()
                )
            }
        }
        if (!time.isNullOrEmpty()) {
            // Bit 0 gives the charging row and bit 1 the discharge row; higher bits are ignored.
            val timeDecimal = ParseUtil.hexStringToDecimal(time)
            val time0 = if (timeDecimal and 1 != 0) "1" else "0"
            val time1 = if (timeDecimal and 2 != 0) "1" else "0"
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "充电使能,enable属性请查看Timing_On_Off_Control字段",
                    key = "charging",
                    value = time0
                ).beanToMap()
            )
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "放电使能,enable属性请查看Timing_On_Off_Control字段",
                    key = "discharge",
                    value = time1
                ).beanToMap()
            )
        }
        if (!TOU_On_Off_Control.isNullOrEmpty()) {
            // Bit 0 goes to touDisable and bit 1 to touEnable. The word is only non-empty in the
            // no-type mode.
            val TOU_On_Off_ControlDecimal = ParseUtil.hexStringToDecimal(TOU_On_Off_Control)
            val TOU_On_Off_Control0 = if (TOU_On_Off_ControlDecimal and 1 != 0) "1" else "0"
            val TOU_On_Off_Control1 = if (TOU_On_Off_ControlDecimal and 2 != 0) "1" else "0"
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "充电使能,enable属性请查看TOU_On_Off_Control字段",
                    key = "touDisable",
                    value = TOU_On_Off_Control0
                ).beanToMap()
            )
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "放电使能,enable属性请查看TOU_On_Off_Control字段",
                    key = "touEnable",
                    value = TOU_On_Off_Control1
                ).beanToMap()
            )
        }
        if (!touDay.isNullOrEmpty()) {
            // Bit 0 is Monday through bit 6 for Sunday. For example, 0x41 sets monday and sunday
            // to "1" and the other days to "0".
            val touDayDecimal = ParseUtil.hexStringToDecimal(touDay)
            val monday = if (touDayDecimal and 1 != 0) "1" else "0"
            val tuesday = if (touDayDecimal and 2 != 0) "1" else "0"
            val wednesday = if (touDayDecimal and 4 != 0) "1" else "0"
            val thursday = if (touDayDecimal and 8 != 0) "1" else "0"
            val friday = if (touDayDecimal and 0x10 != 0) "1" else "0"
            val saturday = if (touDayDecimal and 0x20 != 0) "1" else "0"
            val sunday = if (touDayDecimal and 0x40 != 0) "1" else "0"
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "星期一,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "monday",
                    value = monday
                ).beanToMap()
            )
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "星期二,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "tuesday",
                    value = tuesday
                ).beanToMap()
            )
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "星期三,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "wednesday",
                    value = wednesday
                ).beanToMap()
            )
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "星期四,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "thursday",
                    value = thursday
                ).beanToMap()
            )
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "星期五,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "friday",
                    value = friday
                ).beanToMap()
            )
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "星期六,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "saturday",
                    value = saturday
                ).beanToMap()
            )
            writableNativeArray.pushMap(
                RemoteControlPartOne(
                    des = "星期天,enable属性请查看TOU_Executed_Day_of_Week字段",
                    key = "sunday",
                    value = sunday
                ).beanToMap()
            )
        }
        // The descriptor rows are first, followed by any synthetic per-bit rows; the synthetic
        // rows are not backed by entries in info.
        return writableNativeArray
    }

    /**
     * 基本配置部分一
     */
    private fun transformBaseConfigOneList(
        info: ArrayList<BasicConfigOne>,
        data: Array<String>?
    ): WritableArray {
        // Same four-word header requirement; with fewer words an empty array is returned.
        val list = if ((data?.size ?: 0) < 4) {
            ArrayList<MutableMap<String, Any>>()
        } else {
            val fixStr = data?.take(4)?.reduce { a, b -> a + b }
            var enableBits = ParseUtil.hexStringToLong(fixStr).shiftRight(4)
            info.mapIndexed { index, basicConfig ->
                val s = enableBits.and(BigInteger.ONE).toInt()
                enableBits = enableBits.shiftRight(1)
                val body = data?.drop(4)
                basicConfig.enable = s
                // I16 is read signed and every other type unsigned; unlike the other decoders, the
                // value stored here is a number and not text.
                val integer = if (basicConfig.type == "I16") {
                    ParseUtil.hexStringToShort(body?.get(index)).toInt()
                } else {
                    ParseUtil.hexStringToDecimal(body?.get(index))
                }
                // Accuracy is text here. If it parses to a positive number, it scales the integer;
                // otherwise the integer becomes a Double unchanged. For example, 250 with "0.1"
                // gives 25.0.
                basicConfig.value =
                    if ((basicConfig.accuracy?.toDouble()
                            ?: 0.0) > 0.0
                    ) integer * java.lang.Double.parseDouble(basicConfig.accuracy) else integer.toDouble()
                basicConfig.beanToMap()
            }.toMutableList()
        }
        return Arguments.makeNativeArray(list.toMutableList())
    }

    /**
     * 处理本地BaseConfig相关数据，转成参数列表
     *
     * @param info    元数据list
     * @param data    读取的原始数据
     * @param desArr  故障描述
     * @param keyArr  故障key
     */
    private fun transformBaseConfigList(
        info: ArrayList<BaseConfig>,
        data: Array<String>?,
        desArr: Array<String>?,
        keyArr: Array<String>?
    ): WritableArray {
        var count = info.size
        // There is no header here: data must have exactly one word per descriptor. On any
        // mismatch, no descriptor rows are produced, but the fault rows below can still be added.
        val list = if (data == null || count != data.size) {
            ArrayList<MutableMap<String, Any>>()
        } else {
            // A negative min marks the field as signed, so "FFFF" becomes -1 when min is below
            // zero and 65535 otherwise; the value is then scaled by a positive accuracy.
            info.mapIndexed { index, baseConfig ->
                val integer = if (baseConfig.min < 0) {
                    ParseUtil.hexStringToShort(data?.get(index)).toInt()
                } else {
                    ParseUtil.hexStringToDecimal(data?.get(index))
                }
                baseConfig.value =
                    if (baseConfig.accuracy > 0) integer * baseConfig.accuracy else integer.toDouble()
                baseConfig.beanToMap()
            }.toMutableList()
        }
        var mutableListMap = list.toMutableList()
        //处理故障代码
        if (data?.isEmpty() == false && !desArr.isNullOrEmpty() && !keyArr.isNullOrEmpty()) {

            // Fault rows are numbered after the rows already present, so their infoId starts at
            // the number of descriptor rows, or at 0 if none were produced.
            count = mutableListMap.size
            // The first word is used both as the first descriptor's value and as the source of the
            // fault bits.
            var temp = ParseUtil.hexStringToDecimal(data?.get(0))
            // One bit per fault description is taken, from the lowest upwards. The list is then
            // reversed, so desArr[0] receives the highest of the extracted bits. For example,
            // three entries and "0006" give 1, 1, 0.
            val tempList = desArr.mapIndexed { index, s ->
                val value = temp and 1
                temp = temp shr 1
                value
            }
            //反转
            val bits = tempList.reversed()
            // keyArr must be at least as long as desArr, since keys are read at the same index.
            val listMap = desArr.mapIndexed { index, s ->
                val fault = BaseConfig(
                    desc = s,
                    infoId = index + count,
                    value = bits[index].toDouble()
                )
                fault.key = keyArr[index]
                fault.beanToMap()
            }.toMutableList()
            mutableListMap.addAll(listMap)
        }
        return Arguments.makeNativeArray(mutableListMap)
    }

    /**
     * 处理ReactivePower相关数据，转成参数列表
     *
     * @param info    元数据list
     * @param data    读取的原始数据
     * @param desArr  故障描述
     * @param keyArr  故障key
     */
    fun transformReactivePowerList(
        info: ArrayList<ReactivePower>,
        data: Array<String>?,
        desArr: Array<String>?,
        keyArr: Array<String>?
    ): WritableArray {
        // Same exact-count rule as transformBaseConfigList: one word per descriptor, with no
        // header.
        var count = info.size
        val list = if (data == null || count != data.size) {
            ArrayList<MutableMap<String, Any>>()
        } else {
            // A negative min selects signed decoding; the value is scaled only when accuracy is
            // positive.
            info.mapIndexed { index, power ->
                val integer = if (power.min < 0) {
                    ParseUtil.hexStringToShort(data?.get(index)).toInt()
                } else {
                    ParseUtil.hexStringToDecimal(data?.get(index))
                }
                power.value =
                    if (power.accuracy > 0) integer * power.accuracy else integer.toDouble()
                power.beanToMap()
            }.toMutableList()
        }
        var mutableListMap = list.toMutableList()
        //处理故障代码
        if (data?.isEmpty() == false && !desArr.isNullOrEmpty() && !keyArr.isNullOrEmpty()) {

            count = mutableListMap.size
            // The fault word is data[0], read unsigned, and consumed from its lowest bit upwards.
            var temp = ParseUtil.hexStringToDecimal(data?.get(0))
            // the second entry takes three bits, the others one bit each
            val tempList = desArr.mapIndexed { index, _ ->
                if (index == 1) {
                    var binaryString = ""
                    for (i in 0..2) {
                        val value = temp and 1
                        temp = temp shr 1
                        binaryString = value.toString() + binaryString
                    }
                    // The three bits are reassembled in their original order and offset by one, so
                    // this entry ranges from 1 to 8. For example, 0x000B gives entry 0 the value
                    // 1, entry 1 the value 6 (bits 101 plus one), and entry 2 the value 0.
                    Integer.parseInt(binaryString, 2) + 1
                } else {
                    val value = temp and 1
                    temp = temp shr 1
                    value
                }
            }
            // Unlike transformBaseConfigList, the bits are not reversed, so entry 0 takes the
            // lowest bit of the word.
            val bits = tempList
            // Fault rows get ids that continue after the descriptor rows, and keyArr must be at
            // least as long as desArr.
            val listMap = desArr.mapIndexed { index, s ->
                val fault = ReactivePower(
                    des = s,
                    id = index + count,
                    key = keyArr[index],
                    value = bits[index].toDouble()
                )
                fault.beanToMap()
            }
            mutableListMap.addAll(listMap)
        }
        return Arguments.makeNativeArray(mutableListMap)
    }
}
