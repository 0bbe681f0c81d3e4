/*
 * Holds one reading's key, value, unit and accuracy, all as text except enable.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class ElectricQuantity(
  val accuracy: String,
  val desc: String,
  val enable: Int,
  val key: String,
  val type: String,
  val unit: String,
  val value: String
)
