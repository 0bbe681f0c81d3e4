// Working replacement for the FastBle library (no registry serves it): only the members called.
package com.evsavo.monitor_app_bluetooth.fastble.scan

/** How long a scan runs before it stops by itself, in milliseconds. */
class BleScanRuleConfig private constructor(val scanTimeOut: Long) {
  class Builder {
    private var scanTimeOut = 10000L

    fun setScanTimeOut(timeOut: Long) = apply { scanTimeOut = timeOut }

    fun build() = BleScanRuleConfig(scanTimeOut)
  }
}
