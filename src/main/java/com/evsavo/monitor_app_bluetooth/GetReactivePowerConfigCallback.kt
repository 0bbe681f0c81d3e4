/*
 * Reads the reactive power configuration list from a successful result through BaseSetting and
 * forwards it, with the code and message, to the React callback.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetReactivePowerConfigCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {

  override fun invoke(bean: ResultBean) {

    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getReactivePowerConfigList(module.reactContext, bean)
      // If the list is null, the callback is not called.
      if (data != null) {
        callback(bean.code, bean.message, data)
      }
    }

  }
}
