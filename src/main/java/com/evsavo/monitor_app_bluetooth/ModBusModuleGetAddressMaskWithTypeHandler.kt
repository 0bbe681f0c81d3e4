/*
 * Converts register hex strings into a JS array with one "0" or "1" string per bit. When type is
 * 1, the last register is read as a version, and its text is pushed after the bits if that
 * register has exactly four hex digits. The callback fires only when isSuccess passes and data is
 * non-null.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding

class ModBusModuleGetAddressMaskWithTypeHandler(
    private val callback: Callback,
    private val type: Int
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val registers = bean.data
            if (registers != null) {
                // For type 1 the last register holds a version value, not part of the mask
                val maskBits = registers.filterIndexed { index, _ ->
                    index < registers.size - if (type == 1) 1 else 0
                }.fold("") { total, item ->
                    val str =
                        ParseUtil.hexStringToBinaryString(item)
                    // Padding to four bits per hex digit keeps each register's bit count fixed, so
                    // bit positions stay aligned across registers; "00F3" gives
                    // "0000000011110011".
                    total + zeroPadding(str, item.length * 4)
                }
                val strArray = maskBits.toCharArray()
                val jsStrArray = Arguments.createArray()
                // map is used only for its side effect: each char is pushed in order, most
                // significant bit of the first register first.
                strArray.map {
                    jsStrArray.pushString("$it")
                }
                if (type == 1) {
                    val version = registers.last()
                    // A version of any other length is skipped, so the array then holds only mask
                    // bits.
                    if (version.length == 4) {
                        val major = ParseUtil.hexStringToDecimal(version.substring(0, 2))
                        val minor = ParseUtil.hexStringToDecimal(version.substring(2))
                        // The first two hex digits give major and the last two give minor, with
                        // minor padded to two digits: "0105" becomes "1.05" and "020C" becomes
                        // "2.12".
                        jsStrArray.pushString("$major.${zeroPadding(minor.toString(), 2)}")
                    }
                }
                callback(bean.code, bean.message, jsStrArray)
            }
        }
    }

}
