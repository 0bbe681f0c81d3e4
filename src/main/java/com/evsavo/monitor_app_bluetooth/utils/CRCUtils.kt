package com.evsavo.monitor_app_bluetooth.utils

object CRCUtils {
    /**
     * Modbus CRC-16 (polynomial 0xA001, start 0xFFFF) of the bytes the hex text holds, as 4 hex
     * characters low byte first, the order it takes at the end of a frame.
     */
    fun calculateCRC(hex: String): String {
        var crc = 0xFFFF
        for (i in 0 until hex.length / 2) {
            crc = crc xor hex.substring(i * 2, i * 2 + 2).toInt(16)
            repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 }
        }
        return zeroPadding(ParseUtil.decimalToHexString((crc and 0xFF) shl 8 or (crc ushr 8)), 4)
    }
}
