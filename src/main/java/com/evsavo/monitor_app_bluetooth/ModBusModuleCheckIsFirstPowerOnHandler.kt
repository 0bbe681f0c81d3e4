/*
 * Turns a successful ResultBean into one string: the first data entry (or "0" if that entry is
 * null) read as hex and sent as decimal text with the bean's code and message.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

class ModBusModuleCheckIsFirstPowerOnHandler(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            // For example "000A" becomes "10"; if data itself is null, state is null and that null
            // is sent.
            val state = bean.data?.let { (it[0] ?: "0").toInt(16).toString() }
            callback(bean.code, bean.message, state)
        }
    }
}
