/*
 * When bean.isSuccess(callback) is true, BaseSetting().getAddressArcInfo builds the payload from
 * the module's reactContext and the bean, and the callback receives it with the bean's code and
 * message; otherwise this handler sends nothing.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

class ModBusModuleGetAddressArcInfoHandler(private val callback: Callback, private val modBusModule: ModBusModule) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val info = BaseSetting().getAddressArcInfo(modBusModule.reactContext, bean)
            callback(bean.code, bean.message, info)
        }
    }
}
