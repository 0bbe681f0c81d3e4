/*
 * For a result accepted by isSuccess, getRemoteContolPartOneList in BaseSetting builds the data,
 * which goes to the React callback with the bean's code and message.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetRemoteContolPartOneCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getRemoteContolPartOneList(module.reactContext, bean)
      callback(bean.code, bean.message, data)
    }
  }
}
