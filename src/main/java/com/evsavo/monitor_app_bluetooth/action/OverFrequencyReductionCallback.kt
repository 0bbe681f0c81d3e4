/*
 * Adds the over-frequency reduction settings taken from a successful ResultBean to the caller's
 * map under "overFrequencyReduction".
 */
package com.evsavo.monitor_app_bluetooth.action

import android.content.Context
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class OverFrequencyReductionCallback(private val reactContext: Context,private val map: WritableMap) : Function1<ResultBean, Unit> {
  override fun invoke(bean: ResultBean) {
    if (bean.isSuccess()){
      // A new BaseSetting is created on every call; none is kept between invocations.
      val overFrequencyReductionList = BaseSetting().getOverFrequencyReductionList(reactContext, bean)
      map.putArray("overFrequencyReduction",overFrequencyReductionList)
    }
  }
}
