/*
 * Calls the React callback with the result's code, message and data, unchanged and unchecked.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class SetBasicTwoConfigCallback(
  private val callback: Callback
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    callback(bean.code, bean.message, bean.data)
  }
}
