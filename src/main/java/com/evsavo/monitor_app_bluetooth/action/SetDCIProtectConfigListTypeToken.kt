/*
 * Gives Gson the full List<BaseConfig> type for deserializing JSON arrays.
 */
package com.evsavo.monitor_app_bluetooth.action

import com.google.gson.reflect.TypeToken
import com.evsavo.monitor_app_bluetooth.bean.BaseConfig

class SetDCIProtectConfigListTypeToken : TypeToken<List<BaseConfig>>(){

}
