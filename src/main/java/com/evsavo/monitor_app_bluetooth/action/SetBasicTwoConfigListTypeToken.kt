/*
 * Passes List<BasicConfigOne> to Gson so JSON arrays deserialize with typed elements.
 */
package com.evsavo.monitor_app_bluetooth.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.bean.BasicConfigOne

class SetBasicTwoConfigListTypeToken : TypeToken<List<BasicConfigOne>>() {
}
