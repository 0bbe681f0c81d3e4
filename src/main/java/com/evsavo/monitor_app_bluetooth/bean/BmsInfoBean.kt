/*
 * Described reading with a text value, accuracy and unit; key and enable come from BaseData.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class BmsInfoBean(
    var type: String? = null,
    var accuracy: Double = 0.0,
    var unit: String? = null,
    val desc: String,
    var value: String,

    ) : BaseData(){


}
