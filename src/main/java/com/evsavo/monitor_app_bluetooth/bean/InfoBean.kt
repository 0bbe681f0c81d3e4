/*
 * One info item; key and desc are fixed, while value and the rest can change.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class InfoBean(
        val key: String,
        var type: String?=null,
        var accuracy: Double=0.0,
        var unit: String?="",
        val desc: String,
        var enable: Int=0,
        var value: String,
)
