/*
 * Gives Gson the full List<RemoteControlPartOne> type so JSON arrays deserialize into typed
 * elements.
 */
package com.evsavo.monitor_app_bluetooth.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.bean.RemoteControlPartOne

class SetTimingSharingElectricityTypeToken : TypeToken<List<RemoteControlPartOne>>() {
}
