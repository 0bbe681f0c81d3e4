/*
 * Stores the LVRT settings from a successful ResultBean into the caller's map under "lvrt".
 */
package com.evsavo.monitor_app_bluetooth.action

import android.content.Context
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class LvrtCallback(private val reactContext:Context,private val map: WritableMap) : Function1<ResultBean, Unit> {
  override fun invoke(bean: ResultBean) {
    // Nothing is written on failure, so readers must treat "lvrt" as optional.
    if (bean.isSuccess()){
      val lvrtConfigList = BaseSetting().getLVRTConfigList(reactContext, bean)
      map.putArray("lvrt",lvrtConfigList)
    }
  }
}
