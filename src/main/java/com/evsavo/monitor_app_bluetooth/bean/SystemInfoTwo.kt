/*
 * Holds one keyed setting with description, ID, enable flag and value.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class SystemInfoTwo(
    val desc: String,
    var enable: Int,
    val infoId: Int,
    val key: String,
    var value: String
)
