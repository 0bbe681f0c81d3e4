// Working replacement for the FastBle library (no registry serves it): only the members called.
package com.evsavo.monitor_app_bluetooth.fastble.exception

/** Why a Bluetooth operation failed. */
class BleException(val description: String)
