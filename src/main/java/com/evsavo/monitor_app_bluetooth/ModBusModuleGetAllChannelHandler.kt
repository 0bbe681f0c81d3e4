/*
 * Sends the bean's data to JS as an array of numbers, with each hex string converted to its
 * decimal value. The callback fires only when isSuccess passes and data is non-null.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil

class ModBusModuleGetAllChannelHandler(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val channelStr = bean.data
            if (channelStr != null) {
                // Order is kept, so "0010" and "00FF" give [16, 255].
                val channelStrArray = channelStr.map { ParseUtil.hexStringToDecimal(it) }
                callback(bean.code, bean.message, Arguments.makeNativeArray(channelStrArray))
            }
        }
    }
}
