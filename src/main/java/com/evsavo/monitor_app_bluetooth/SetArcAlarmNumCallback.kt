/*
 * Passes any result's code, message and raw data unchanged to the React callback, with no success
 * check.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class SetArcAlarmNumCallback(
	private val callback: Callback
) : (ResultBean) -> Unit {
	override fun invoke(bean: ResultBean) {
		callback(bean.code, bean.message, bean.data)
	}
}
