/*
 * On success, BaseSetting().getDCIProtectConfigList builds the list from the bean and the module's
 * reactContext, and the list is passed to the callback with the bean's code and message, even when
 * it is null.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

class ModBusModuleGetDCIProtectConfigHandler(
    private val callback: Callback,
    private val modBusModule: ModBusModule
) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val mapList = BaseSetting().getDCIProtectConfigList(
                modBusModule.reactContext, bean
            )
            callback(bean.code, bean.message, mapList)
        }
    }
}
