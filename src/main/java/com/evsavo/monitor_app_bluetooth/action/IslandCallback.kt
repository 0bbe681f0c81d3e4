/*
 * On a successful ResultBean, puts the island settings into the shared map under "island" as a
 * nested map.
 */
package com.evsavo.monitor_app_bluetooth.action

import android.content.Context
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class IslandCallback(private val reactContext: Context,private val map: WritableMap) : Function1<ResultBean, Unit> {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess()){
      // This result is written with putMap, not putArray as the list-based results are.
      val landAndGFCIWithISOConfig = BaseSetting().getIsLandAndGFCIWithISOConfig(reactContext, bean)
      map.putMap("island",landAndGFCIWithISOConfig)
    }
  }
}
