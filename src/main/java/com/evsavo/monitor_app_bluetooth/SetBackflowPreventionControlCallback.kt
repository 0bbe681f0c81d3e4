/*
 * Forwards every result as code, message and data to the React callback, with no success check or
 * conversion.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class SetBackflowPreventionControlCallback(
  private val callback: Callback
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    callback(bean.code, bean.message, bean.data)
  }
}
