/*
 * Checks that the nine safety-rule sections give one map whether they come as register words to
 * SFModBusManager.getSaftyRule or as a checksummed rule file to getSaftyRuleWithContent. It also
 * checks that a stale checksum gives code 17 and a missing section gives code 18. Each answer is a
 * JSON array of code, message and data.
 */
package com.evsavo.monitor_app_bluetooth

import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import com.evsavo.monitor_app_bluetooth.utils.FileSource
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.SaftyRuleUtlis

/** The nine safety-rule sections, from the inverter and from a rule file. */
class SafetyRuleTest : HostTest() {
  private val names = listOf("powerOn", "voltageProtection", "frequencyProtect", "dciProtect", "lvrt", "overFrequencyReduction",
    "overvoltageAndUnderload", "reactivePower", "island")
  private val sections = listOf("60,2400,2300", "2640,100,1800,200", "5050,100,4950,200", "50,100", "1,850,150", "1,5020,-25",
    "1,2530,-30", "1,-500,100", "1,0,500")

  /** A rule file in SaftyRuleUtlis's format, with its checksum. */
  private fun ruleFile(lines: List<String>): String {
    val body = "Rule:1,2,300;\n" + lines.joinToString("") { "$it;\n" }
    // The checksum covers the parsed header and rule content and is appended after the body, so
    // any edit to the body after this leaves it stale.
    return body + SaftyRuleUtlis.getCS(SaftyRuleUtlis.getHeader(body) + SaftyRuleUtlis.getRuleContent(body)!!.joinToString(""))
  }

  private fun fromFile(content: String) = call("SFModBusManager.getSaftyRuleWithContent", args = JsonArray().apply { add(content) }.toString())

  private fun fileLines() = names.zip(sections).map { "${it.first}:${it.second}" }

  @Test
  fun sectionsReadFromTheInverter() {
    // Each value becomes a four-digit hex word, negatives in two's complement: -25 & 0xFFFF =
    // 0xFFE7.
    val words = sections.joinToString(",").split(",").joinToString(" ") { "%04X".format(it.toInt() and 0xFFFF) }
    val answer = call("SFModBusManager.getSaftyRule", "2000", words)
    val map = answer[2].asJsonObject
    assertEquals(names, map.keySet().toList())
    // Words are scaled on the way out: -25 in the over-frequency section reads -2.5 and -500 in
    // reactive power reads -0.5, while the island limit stays the string "500".
    assertEquals(-2.5, map["overFrequencyReduction"].asJsonArray[2].asJsonObject["value"].asDouble, 1e-9)
    assertEquals(-0.5, map["reactivePower"].asJsonArray[1].asJsonObject["value"].asDouble, 1e-9)
    assertEquals("500", map["island"].asJsonObject["ISO_Limit"].asJsonObject["value"].asString)
  }

  @Test
  fun aRuleFileGivesTheSameMapAsTheInverter() {
    val fromInverter = call("SFModBusManager.getSaftyRule", "2000", sections.joinToString(",").split(",").joinToString(" ") { "%04X".format(it.toInt() and 0xFFFF) })
    assertEquals(fromInverter, fromFile(ruleFile(fileLines())))
    // A file whose checksum needs 17 bits (CS:18,257) passes its check too.
    assertEquals(0, fromFile(ruleFile(fileLines().map { it.replace("powerOn:60,", "powerOn:14,") }))[0].asInt)
  }

  @Test
  fun ruleFileErrors() {
    val changed = ruleFile(fileLines()).replace("powerOn:60,", "powerOn:61,")
    assertEquals("[17,\"安全规则文件校验码错误\",null]", fromFile(changed).toString())
    // Dropping the powerOn line keeps a valid checksum, since ruleFile recomputes it, but fails
    // the format check.
    assertEquals("[18,\"安全规则文件格式错误\",null]", fromFile(ruleFile(fileLines().drop(1))).toString())
    var served: ResultBean? = null
    // FileSource rejects the same file with code 18 and has already run its callback by the time
    // write returns.
    FileSource.instance.write(RegisterAddress.Safty_Rule, 3, ruleFile(fileLines().drop(1))) { served = it }
    assertEquals(18, served?.code)
    assertEquals(null, SaftyRuleUtlis.getHeader(""))
  }
}
