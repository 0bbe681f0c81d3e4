/*
 * Writes the power-on settings from a successful ResultBean into the shared map under "powerOn".
 */
package com.evsavo.monitor_app_bluetooth.action

import android.content.Context
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class PowerOnConfigCallback (private val reactContext: Context,private val map: WritableMap): Function1<ResultBean, Unit> {
  override fun invoke(bean: ResultBean) {
    // On failure the map is left untouched and no key is added.
    if (bean.isSuccess()){
      val powerOnConfigList = BaseSetting().getPowerOnConfigList(this.reactContext, bean)
      map.putArray("powerOn",powerOnConfigList)
    }
  }
}
