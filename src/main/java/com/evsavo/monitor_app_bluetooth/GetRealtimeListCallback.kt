/*
 * Parses a successful result into the realtime list with BaseSetting and sends code, message and
 * list to the React callback; other results stop at isSuccess.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetRealtimeListCallback(
  private val callback: Callback,
  private val module: ModBusModule
) : (ResultBean) -> Unit {

  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess(callback)) {
      val data = BaseSetting().getRealtimeList(module.reactContext, bean)

      callback(bean.code, bean.message, data)
    }
  }
}
