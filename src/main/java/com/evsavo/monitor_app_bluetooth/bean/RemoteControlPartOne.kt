package com.evsavo.monitor_app_bluetooth.bean

/**
 * One word of a remote-control group (also power control, PID and the timing groups); value is
 * text, either a number, an "HH:MM" time or a bit row's "0"/"1".
 */
data class RemoteControlPartOne(
    val accuracy: String? = null,
    val des: String = "",
    var enable: Int = 0,
    val key: String = "",
    val type: String? = null,
    var value: String = ""
)
