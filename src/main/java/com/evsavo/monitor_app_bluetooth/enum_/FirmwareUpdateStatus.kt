package com.evsavo.monitor_app_bluetooth.enum_

/**
 * @description: 固件写入异常情况
 */

@Retention(AnnotationRetention.SOURCE)
annotation class FirmwareUpdateStatus
