/*
 * Key, description and text value; only the value can change after construction.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class BaseSimpleConfig(
    val desc: String,
    val key: String,
    var value: String
)
