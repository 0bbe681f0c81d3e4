package com.evsavo.monitor_app_bluetooth.bean

/**
 * One word of the reactive-power section; a negative min marks a signed word, and value is the
 * word times accuracy.
 */
data class ReactivePower(
    var accuracy: Double = 0.0,
    val des: String,
    val id: Int,
    val key: String,
    var min: Int = 0,
    var value: Double
)
