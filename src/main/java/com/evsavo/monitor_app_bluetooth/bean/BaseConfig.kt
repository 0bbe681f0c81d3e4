/*
 * Numeric setting with limits, accuracy and unit; the key and enable it inherits from BaseData are
 * left out of equals and copy.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class BaseConfig(
    var accuracy: Double = 0.0,
    val desc: String,
    val infoId: Int,
    var max: Int = 0,
    var min: Int = 0,
    var type: String? = null,
    var unit: String? = null,
    var value: Double
) : BaseData()
