// Working replacement for the FastBle library (no registry serves it): only the members called.
package com.evsavo.monitor_app_bluetooth.fastble.utils

object HexUtil {
  /** Two hex digits per byte, separated by spaces when addSpace is set; "" for null. */
  @JvmStatic
  fun formatHexString(data: ByteArray?, addSpace: Boolean): String =
    data?.joinToString(if (addSpace) " " else "") { "%02x".format(it) } ?: ""

  @JvmStatic
  fun encodeHex(data: ByteArray, toLowerCase: Boolean): CharArray {
    val hex = data.joinToString("") { "%02x".format(it) }
    return (if (toLowerCase) hex else hex.uppercase()).toCharArray()
  }

  /** Either case; null for null or blank text. */
  @JvmStatic
  fun hexStringToBytes(hexString: String?): ByteArray? {
    if (hexString.isNullOrBlank()) return null
    return ByteArray(hexString.length / 2) { hexString.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
  }
}
