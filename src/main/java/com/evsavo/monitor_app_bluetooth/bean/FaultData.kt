/*
 * Turns raw hex fault register strings into a React Native array of fault descriptions.
 * transformList keeps some registers and pairs each one by position with a group in faultArray.
 * For each set bit it adds that group's FaultBean as a map.
 */
package com.evsavo.monitor_app_bluetooth.bean

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.beanToMap

data class FaultData(
        val faultArray: ArrayList<HashMap<String, ArrayList<FaultBean>>>
) {

        /**
         * Returns an empty array when faultArray is empty, when data is null, or when the kept
         * count differs from faultArray's size.
         */
        fun transformList(data: Array<String>?): WritableArray {
                // 保留下标 1..18 以及 45 之后的故障寄存器
                val keptRegisters = data?.filterIndexed { index, _ ->
                        index != 0 && (index <= 18 || index > 45)
                }
                val faultList = mutableListOf<Any>()
                if (faultArray.size != 0) {
                        if (keptRegisters != null && faultArray.size == keptRegisters.size) {
                                keptRegisters.forEachIndexed { index, s ->
                                        //转换为二进制
                                        val binary: Int = ParseUtil.hexStringToDecimal(s)
                                        val faultData = faultArray[index]
                                        // Group keys start at one, so the first kept register
                                        // reads key fault1.
                                        val arrayList = faultData["fault${index + 1}"]
                                        repeat(16) {
                                                val bit = binary and (1 shl it)
                                                if (bit != 0) {
                                                        // Only the low 16 bits are tested, and bit 0 maps to
                                                        // the last entry: value 0x8001 sets bits 15 and 0,
                                                        // which adds entries 0 and 15.
                                                        val faultBean = arrayList!![15 - it]
                                                        faultList.add(faultBean.beanToMap())
                                                }
                                        }

                                }
                        }
                }

                return Arguments.makeNativeArray(faultList)
        }
}
