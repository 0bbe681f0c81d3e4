package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class FistPowerOnWithChangeCallback(private val callback: Callback) :
    Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        // When isSuccess is false, this method invokes nothing further itself.
        if (!bean.isSuccess(callback)) {
            return
        }
        // First register is a hex string; passed on as its decimal value
        val originStatus =
            bean.data?.let { (it[0] ?: "0").toInt(16).toString() }
        // A null first entry counts as "0", so "1A" sends "26", and null data sends null.
        callback.invoke(
            bean.code,
            bean.message,
            originStatus
        )
    }

}
