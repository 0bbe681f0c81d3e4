/*
 * Gives Gson the full List<SystemInfoTwo> type for deserializing JSON arrays.
 */
package com.evsavo.monitor_app_bluetooth.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.bean.SystemInfoTwo

class EquipmentModelTypeToken : TypeToken<List<SystemInfoTwo>>() {
}
