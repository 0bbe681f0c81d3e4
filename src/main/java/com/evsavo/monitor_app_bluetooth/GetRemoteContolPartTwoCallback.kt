/*
 * Passes a successful result through BaseSetting.getRemoteContolPartTwoList and answers the React
 * callback with the bean's code and message plus the list it returns.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetRemoteContolPartTwoCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getRemoteContolPartTwoList(module.reactContext, bean)
      callback(bean.code, bean.message, data)
    }
  }
}
