/*
 * Describes one fault event by id, name, description, category and bit, all as strings; FaultData
 * picks these by bit position.
 */
package com.evsavo.monitor_app_bluetooth.bean

data class FaultBean(
          val categroy: String,
          val design_categroy: String,
          val event_desc: String,
          val event_id: String,
          val event_name: String,
          val real_bit: String,
          val waring_source: String
)
