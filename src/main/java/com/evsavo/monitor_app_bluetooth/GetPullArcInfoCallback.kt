/*
 * For a result that passes isSuccess, this extracts the pull-arc info with BaseSetting and calls
 * the React callback with the code, message and that data.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetPullArcInfoCallback(
	private val callback: Callback,
	private val module: ModBusModule
) : (ResultBean) -> Unit {

	override fun invoke(bean: ResultBean) {

		if (bean.isSuccess(callback)) {
			val data = BaseSetting().getPullArcInfo(module.reactContext, bean)

			callback(bean.code, bean.message, data)
		}

	}
}
