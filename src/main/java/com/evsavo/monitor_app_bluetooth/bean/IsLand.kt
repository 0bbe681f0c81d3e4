/*
 * Setting item with numeric accuracy, min and max bounds, an info id and a text value.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class IsLand(
  val accuracy: Int,
  val desc: String,
  val enable: Int,
  val infoId: Int,
  val key: String,
  val max: Int,
  val min: Int,
  val unit: String,
  val value: String
)
