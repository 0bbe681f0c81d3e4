/*
 * Setting whose accuracy and limits are strings but whose value is a Double; enable, value and
 * index stay mutable.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class BasicConfigOne(
    val accuracy: String = "0",
    val desc: String = "",
    var enable: Int,
    val key: String,
    val max: String = "0",
    val min: String = "0",
    val type: String = "",
    val unit: String = "",
    var value: Double,
    var index: Int = 0
)
