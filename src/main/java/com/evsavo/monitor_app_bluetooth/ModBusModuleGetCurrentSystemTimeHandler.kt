/*
 * Builds a "yyyy-MM-dd HH:mm:ss" string from six hex data entries, in order year, month, day,
 * hour, minute, second, and sends it with the bean's code and message.
 */
package com.evsavo.monitor_app_bluetooth

import com.facebook.react.bridge.Callback
import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding

class ModBusModuleGetCurrentSystemTimeHandler(private val callback: Callback) :
    (ResultBean) -> Unit {
    override fun invoke(bean: ResultBean) {
        if (bean.isSuccess(callback)) {
            val timeStr = bean.data
            // Any other entry count, or null data, sends no callback, so each field can be read by
            // a fixed index.
            if (timeStr != null && timeStr.size == 6) {
                // The device gives the year as two digits: hex "18" is 24, which becomes "2024".
                val sYear = "20" + zeroPadding(ParseUtil.hexStringToDecimal(timeStr[0]).toString(), 2)
                val sMonth = zeroPadding(ParseUtil.hexStringToDecimal(timeStr[1]).toString(), 2)
                val sDay = zeroPadding(ParseUtil.hexStringToDecimal(timeStr[2]).toString(), 2)
                val sHour = zeroPadding(ParseUtil.hexStringToDecimal(timeStr[3]).toString(), 2)
                val sMinute = zeroPadding(ParseUtil.hexStringToDecimal(timeStr[4]).toString(), 2)
                val sSecond = zeroPadding(ParseUtil.hexStringToDecimal(timeStr[5]).toString(), 2)
                // Entries "18","01","09","0E","05","00" give "2024-01-09 14:05:00".
                val date = "$sYear-$sMonth-$sDay $sHour:$sMinute:$sSecond"
                callback(bean.code, bean.message, date)
            }
        }
    }
}
