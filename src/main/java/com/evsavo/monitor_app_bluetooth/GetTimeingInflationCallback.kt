/*
 * Derives data from a successful result with BaseSetting.getTimeingInflation, using the module's
 * React context, and calls the callback with the bean's code, message and that data.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetTimeingInflationCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getTimeingInflation(module.reactContext, bean)
      callback(bean.code, bean.message, data)
    }
  }
}
