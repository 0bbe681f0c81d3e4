/*
 * When isSuccess accepts the result, BaseSetting.getSystemInfoOneFilter builds data from it, and
 * the React callback receives the bean's code, message and that data.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetSystemInfoOneFilterCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getSystemInfoOneFilter(module.reactContext, bean)
      callback(bean.code, bean.message, data)
    }
  }
}
