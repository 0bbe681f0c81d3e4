/*
 * Reports each result to the React callback as its code, message and raw data, with no filtering
 * on success.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class SetBatteryActivationStateCallback(
  private val callback: Callback
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    callback(bean.code, bean.message, bean.data)
  }
}
