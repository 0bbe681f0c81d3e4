/*
 * Shared base that gives subclasses a mutable, overridable key and integer enable flag.
 */
package com.evsavo.monitor_app_bluetooth.bean

abstract class BaseData {
    open var key: String = ""
    open var enable: Int = 0
}
