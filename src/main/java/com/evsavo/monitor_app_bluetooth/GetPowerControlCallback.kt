/*
 * Converts a successful result into power-control data with BaseSetting, then passes the bean's
 * code and message with that data to the React callback.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetPowerControlCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getPowerControl(module.reactContext, bean)
      callback(bean.code, bean.message, data)
    }
  }
}
