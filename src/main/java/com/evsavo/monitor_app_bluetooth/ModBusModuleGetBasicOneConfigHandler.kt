/*
 * On success, BaseSetting().getBasicOneConfigList builds a config list from the bean and the
 * module's reactContext.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

class ModBusModuleGetBasicOneConfigHandler(
    private val callback: Callback,
    private val modBusModule: ModBusModule
) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val configList = BaseSetting().getBasicOneConfigList(
                modBusModule.reactContext, bean
            )
            // A null list means no callback is sent at all, even though isSuccess passed, so the
            // JS side gets no reply in that case.
            if (configList != null) {
                callback(bean.code, bean.message, configList)
            }
        }
    }
}
