/*
 * Builds the voltage-protection configuration list from a successful result with BaseSetting and
 * returns it, with code and message, through the React callback.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetVoltageProtectConfigCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {

  override fun invoke(bean: ResultBean) {

    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getVoltageProtectConfigList(module.reactContext, bean)
      // If the list is null, the callback is not called.
      if (data != null) {
        callback(bean.code, bean.message, data)
      }
    }

  }
}
