/*
 * Gives Gson the full List<ReactivePower> type for deserializing JSON arrays.
 */
package com.evsavo.monitor_app_bluetooth.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.bean.ReactivePower

class SetReactivePowerConfigListTypeToken : TypeToken<List<ReactivePower>>() {
}
