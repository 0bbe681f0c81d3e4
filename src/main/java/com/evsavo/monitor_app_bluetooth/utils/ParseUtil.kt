package com.evsavo.monitor_app_bluetooth.utils

import java.math.BigInteger

/**
 * Conversions between the register words (hex text), numbers and ASCII. Hex comes out in upper
 * case; null or blank hex reads as 0.
 */
object ParseUtil {

    fun hexStringToDecimal(hex: String?): Int = hexStringToLong(hex).toInt()

    fun hexStringToLong(hex: String?): BigInteger = if (hex.isNullOrBlank()) BigInteger.ZERO else BigInteger(hex, 16)

    /** A 16-bit word as two's complement, so "FFFE" gives -2. */
    fun hexStringToShort(hex: String?): Short = hexStringToDecimal(hex).toShort()

    /** A 32-bit value as two's complement, so "FFFFFFFE" gives -2. */
    fun hexStringToI32(hex: String?): Int = hexStringToLong(hex).toInt()

    /** Binary digits of the value, without leading zeros. */
    fun hexStringToBinaryString(hex: String?): String = hexStringToLong(hex).toString(2)

    fun binaryStringToDecimal(binary: String): Int = binary.toInt(2)

    fun decimalToHexString(value: Int): String = Integer.toHexString(value).uppercase()

    fun decimalToHexString(value: String): String = decimalToHexString(value.trim().toInt())

    fun longToHexString(value: String): String = BigInteger(value.trim()).toString(16).uppercase()

    /** A decimal in 16 bits, negatives as two's complement, so "-2" gives "FFFE"; "" if it is not a number. */
    fun decimal16ToHexString(value: String): String =
        value.trim().toIntOrNull()?.let { decimalToHexString(it and 0xFFFF) } ?: ""

    /** One character per byte; NUL bytes, which pad the device's text fields, are left out. */
    fun hexToASCII(hex: String?): String = hex.orEmpty().chunked(2).filter { it != "00" }.map { it.toInt(16).toChar() }.joinToString("")

    fun ASCIIToHex(ascii: String): String = ascii.map { zeroPadding(decimalToHexString(it.code), 2) }.joinToString("")
}
