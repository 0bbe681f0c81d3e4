/*
 * Answers the React callback with code, message and the data that
 * BaseSetting.getSystemInfoTwoFilter derives from a result, but only after isSuccess accepts that
 * result.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetSystemInfoTwoFilterCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getSystemInfoTwoFilter(module.reactContext, bean)
      callback(bean.code, bean.message, data)
    }
  }
}
