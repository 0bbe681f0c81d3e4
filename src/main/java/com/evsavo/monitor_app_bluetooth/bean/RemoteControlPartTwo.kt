package com.evsavo.monitor_app_bluetooth.bean

/**
 * One word of a group read as RemoteControlPartTwo (also the electric quantities and system
 * information one); U32 and I32 entries take the previous word as their high half.
 */
data class RemoteControlPartTwo(
    val accuracy: String? = null,
    val desc: String = "",
    var enable: Int = 0,
    val key: String = "",
    val type: String? = null,
    val unit: String? = null,
    var value: String = ""
)
