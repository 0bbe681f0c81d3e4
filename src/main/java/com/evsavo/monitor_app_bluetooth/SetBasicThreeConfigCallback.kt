/*
 * Hands the result's code, message and unparsed data straight to the React callback, whatever the
 * outcome.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class SetBasicThreeConfigCallback(
  private val callback: Callback
) : (ResultBean) -> Unit {
  override fun invoke(bean: ResultBean) {
    callback(bean.code, bean.message, bean.data)
  }
}
