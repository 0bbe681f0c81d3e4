/*
 * Parses a text rule file made of a header line, rule lines and a final "CS:" checksum line,
 * turning each part's comma-separated decimal fields into one string of zero-padded hex.
 * verificationCS(source) joins the header hex and the rule hex, takes a CRC of that text, swaps
 * its halves and encodes it. It then compares the result with the tail's two fields, read back low
 * byte first. getCS builds a "CS:" line from content the same way. Each parser reopens the source
 * through stringToBufferedReader, so they share no state and can run in any order.
 */
package unnamed

import com.evsavo.monitor_app_bluetooth.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList

object SaftyRuleUtlis {

    fun getHeader(source: String): String? {
        try {
            val br = stringToBufferedReader(source)
            val line1 = br.readLine() ?: return null
            val index = line1.lastIndexOf(":")
            if (index < 0) {
                return null
            } else {
                // Takes the text after the last colon and drops its final character. Fields 0 and
                // 1 are padded to two hex digits and later fields to four, so "1,2,300" becomes
                // "01", "02" and the three hex digits of 300 padded to four.
                val content = line1.substring(index + 1, line1.length - 1)
                val c = content.split(",".toRegex()).toTypedArray()
                val sb = StringBuilder()
                c.forEachIndexed { idx, s ->
                    var str = ParseUtil.decimalToHexString(s)
                    str = zeroPadding(str, if (idx > 1) 4 else 2)
                    sb.append(str)
                }
                return sb.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun getRuleContent(source: String): ArrayList<String>? {
        try {
            val br = stringToBufferedReader(source)
            // The first line is the header and is read only to skip it; an empty source returns
            // null.
            var line: String? = br.readLine() ?: return null
            val list = ArrayList<String>()
            do {
                line = br.readLine()

                // Stop at the end of input or at the checksum line
                if (line == null || line.startsWith("CS:")) {
                    break
                }
                // Unlike the header, this splits at the first colon, and one rule line without a
                // colon makes the whole result null.
                val index = line.indexOf(":")
                if (index < 0) {
                    return null
                } else {
                    val content = line.substring(index + 1, line.length - 1)
                    val c = content.split(",".toRegex()).toTypedArray()
                    val sb = StringBuilder()
                    c.forEach {
                        val str = ParseUtil.decimal16ToHexString(it)
                        // Fields that convert to an empty string add nothing to the line's hex.
                        if (str.isNotEmpty()) {
                            val s = zeroPadding(str, 4)
                            sb.append(s)
                        }
                    }
                    list.add(sb.toString())
                }
            } while (line != null)

            return list
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun getTail(source: String): String? {
        try {
            val br = stringToBufferedReader(source)
            var line: String? = null
            do {
                // Reads to the end so that line holds the last line, which is expected to be
                // "CS:...".
                val str = br.readLine() ?: break
                line = str
            } while (true)
            if (line == null) {
                return null
            } else {
                val index = line.lastIndexOf(":")
                if (index < 0) {
                    return null
                } else {
                    // Unlike getHeader, no trailing character is dropped here. Each field becomes
                    // two hex digits, so "CS:52,18" gives "3412".
                    val content = line.substring(index + 1)
                    val c = content.split(",".toRegex()).toTypedArray()
                    val sb = StringBuilder()
                    c.forEach {
                        var str = ParseUtil.decimalToHexString(it)
                        str = zeroPadding(str, 2)
                        sb.append(str)
                    }
                    return sb.toString()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取规则文件的校验码
     */
    fun getCS(content: String): String {
        val crcHex = CRCUtils.calculateCRC(content)
        // Swaps the halves of the CRC hex before converting, so "ABCD" is read as "CDAB".
        val crc16Decimal = ParseUtil.hexStringToDecimal(crcHex.substring(crcHex.length / 2) + crcHex.substring(0, crcHex.length / 2))
        val encode = encode(crc16Decimal)
        val zHex = zeroPadding(ParseUtil.decimalToHexString(encode), 4)
        // z1 is the low byte and z2 the rest, so 0x1234 gives "CS:52,18" and 0x10112 "CS:18,257".
        val z1 = ParseUtil.hexStringToDecimal(zHex.substring(zHex.length - 2))
        val z2 = ParseUtil.hexStringToDecimal(zHex.substring(0, zHex.length - 2))
        return "CS:$z1,$z2"
    }

    /**
     * 校验规则文件的校验码
     */
    fun verificationCS(tail: String?, content: String): Boolean {
        val crcHex = CRCUtils.calculateCRC(content)
        val crc16Decimal = ParseUtil.hexStringToDecimal(crcHex.substring(crcHex.length / 2) + crcHex.substring(0, crcHex.length / 2))
        val encode = encode(crc16Decimal)
        // Not padded here because both sides are compared as numbers, not strings.
        val zHex = ParseUtil.decimalToHexString(encode)
        //比较两个校验码是否相同
        val left = tail?.substring(0, tail.length / 2)
        val right = tail?.substring(tail.length / 2, tail.length)
        // The tail's halves are swapped back, so "3412" is read as 0x1234, the value getCS
        // encoded.
        val dec_crc = ParseUtil.hexStringToDecimal(right + left)
        val dec_z = ParseUtil.hexStringToDecimal(zHex)
        return dec_crc == dec_z
    }

    fun verificationCS(source: String): Boolean {
        val header = SaftyRuleUtlis.getHeader(source)
        val tail = SaftyRuleUtlis.getTail(source)
        val ruleContentList = SaftyRuleUtlis.getRuleContent(source)
        val sb = StringBuilder()
        sb.append(header)
        ruleContentList?.forEach {
            sb.append(it)
        }
        return SaftyRuleUtlis.verificationCS(tail, sb.toString())
    }

    // Modular exponentiation: crc^17 mod 65939
    fun encode(crc: Int): Int {
        // Square-and-multiply: 17 is binary 10001, so s takes a factor of c only at bits 0 and 4.
        // Results fall in 0..65938, which can need five hex digits.
        var a = 17
        val f = 65939L
        var c = crc % f
        var s = 1L// Long
        while (a > 0) {
            if (a and 1 == 1) {
                s = s * c % f
            }
            a = a ushr 1
            c = c * c % f
        }
        return s.toInt()
    }

    /**
     * 补零  len是目标长度
     */
    fun zeroPadding(num: String, len: Int): String {
        // Strings already at or over len come back unchanged, never truncated.
        val padCount = len - num.length
        if (padCount > 0) {
            val sb = StringBuilder()
            for (i in 0 until padCount) {
                sb.append('0')
            }
            sb.append(num)
            return sb.toString()
        } else {
            return num
        }
    }

    fun stringToBufferedReader(source: String): BufferedReader {
        return BufferedReader(InputStreamReader(ByteArrayInputStream(source.toByteArray())))
    }
}
