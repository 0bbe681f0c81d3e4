/*
 * Uses BaseSetting.getTimingSharingElectricity with the module's React context to turn a result
 * that passes isSuccess into data, then calls the React callback with code, message and data.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetTimingSharingElectricityCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getTimingSharingElectricity(module.reactContext, bean)
      callback(bean.code, bean.message, data)
    }
  }
}
