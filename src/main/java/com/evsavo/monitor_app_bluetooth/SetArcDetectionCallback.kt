/*
 * Relays the result's code, message and data to the React callback as they are, whether or not it
 * succeeded.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class SetArcDetectionCallback(
  private val callback: Callback
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    callback(bean.code, bean.message, bean.data)
  }
}
