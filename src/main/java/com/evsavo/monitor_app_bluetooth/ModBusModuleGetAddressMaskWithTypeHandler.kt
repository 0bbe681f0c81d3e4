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
            val repAddress = bean.data
            if (repAddress != null) {
                // For type 1 the last register holds a version value, not part of the mask
                val concatAddress = repAddress.filterIndexed { index, _ ->
                    index < repAddress.size - if (type == 1) 1 else 0
                }.fold("") { total, item ->
                    val str =
                        ParseUtil.hexStringToBinaryString(item)
                    // Each hex digit widens to 4 bits, and padding keeps registers aligned, so
                    // "00FF" gives 16 bits "0000000011111111".
                    total + zeroPadding(str, item?.length?.times(4) ?: 0)
                }
                val strArray = concatAddress.toCharArray()
                val jsStrArray = Arguments.createArray()
                // One JS string is pushed per bit, in register order.
                strArray.map {
                    jsStrArray.pushString("$it")
                }
                if (type == 1) {
                    val vTemp = repAddress.last()
                    // For type 1 the version register is appended as "major.minor", so "0105"
                    // gives "1.05".
                    if (vTemp?.length == 4) {
                        val strTemp1 = vTemp.substring(0, 2)
                        val sRes1 = ParseUtil.hexStringToDecimal(strTemp1)
                        val strTemp2 = vTemp.substring(2)
                        val sRes2 = ParseUtil.hexStringToDecimal(strTemp2)
                        jsStrArray.pushString("$sRes1.${zeroPadding(sRes2.toString(), 2)}")
                    }
                }
                // A null data list means the callback is never invoked.
                callback(bean.code, bean.message, jsStrArray)
            }
        }
    }

}
