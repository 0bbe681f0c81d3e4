/*
 * When bean.isSuccess(callback) passes, BaseSetting().getBatteryTwo converts the bean using the
 * module's reactContext, and the callback receives that value with the bean's code and message.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

class ModBusModuleGetBatteryTwoHandler(
    private val callback: Callback,
    private val modBusModule: ModBusModule
) : (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val map = BaseSetting().getBatteryTwo(modBusModule.reactContext, bean)
            callback(bean.code, bean.message, map)
        }
    }
}
