/*
 * Passes List<RemoteControlPartTwo> to Gson so JSON arrays deserialize with typed elements.
 */
package com.evsavo.monitor_app_bluetooth.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.bean.RemoteControlPartTwo

class SetRemoteControlPartTwoTypeToken :  TypeToken<List<RemoteControlPartTwo>>() {
}
