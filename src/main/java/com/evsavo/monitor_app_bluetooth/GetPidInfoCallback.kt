/*
 * Turns a successful result into PID data through BaseSetting, then hands the bean's code, message
 * and that data back to the React callback.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetPidInfoCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getPidInfo(module.reactContext, bean)
      callback(bean.code, bean.message, data)
    }
  }
}
