/*
 * Gives Gson the full List<BasicConfigOne> type for deserializing JSON arrays.
 */
package com.evsavo.monitor_app_bluetooth.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.bean.BasicConfigOne

class SetBasicThreeConfigTypeToken : TypeToken<List<BasicConfigOne>>() {
}
