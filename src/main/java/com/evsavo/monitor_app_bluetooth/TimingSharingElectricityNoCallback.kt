/*
 * Each invoke sends the bean's code, message and data, untouched and in that order, through the
 * held React Native Callback.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class TimingSharingElectricityNoCallback(private val callback: Callback) :
    Function1<ResultBean, Unit> {
    override fun invoke(bean: ResultBean) {
        callback.invoke(bean.code, bean.message, bean.data)
    }
}
