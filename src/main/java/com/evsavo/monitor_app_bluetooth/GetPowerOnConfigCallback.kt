/*
 * Builds the power-on configuration list from a successful result with BaseSetting and returns it,
 * along with the bean's code and message, through the React callback.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.action.BaseSetting
import com.evsavo.monitor_app_bluetooth.bean.ResultBean

internal class GetPowerOnConfigCallback(
	private val callback: Callback,
	private val module: ModBusModule
) : (ResultBean) -> Unit {

	override fun invoke(bean: ResultBean) {

		if (bean.isSuccess(callback)) {
			val data = BaseSetting().getPowerOnConfigList(module.reactContext, bean)

			callback(bean.code, bean.message, data)
		}

	}
}
