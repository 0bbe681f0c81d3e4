/*
 * Text-valued entry with type and accuracy; the key and enable it inherits from BaseData stay
 * outside equals.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class CoreConfig(
    var type: String? = null,
    var accuracy: Double = 0.0,
    val desc: String,
    var value: String,
    ): BaseData()
