/*
 * On success, BaseSetting().getBasicThreeConfig turns the bean into a map using the module's
 * reactContext.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

class ModBusModuleGetBasicThreeConfigHandler(
    private val callback: Callback,
    private val modBusModule: ModBusModule
) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val map =
                BaseSetting().getBasicThreeConfig(modBusModule.reactContext, bean)
            // A null map means the callback is never invoked for this request, even though
            // isSuccess passed.
            if (map != null) {
                callback(bean.code, bean.message, map)
            }
        }
    }
}
