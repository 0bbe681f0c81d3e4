/*
 * Copies the DCI protect settings from a successful ResultBean into a shared WritableMap under
 * "dciProtect".
 */
package com.evsavo.monitor_app_bluetooth.action

import android.content.Context
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class DciProtectCallback(private val reactContext: Context,private val map: WritableMap) : Function1<ResultBean, Unit> {
  override fun invoke(bean: ResultBean) {
    // A failed result leaves the map unchanged, so the key is simply absent.
    if (bean.isSuccess()){
      val dciProtectConfigList = BaseSetting().getDCIProtectConfigList(reactContext, bean)
      map.putArray("dciProtect",dciProtectConfigList)
    }
  }

}
