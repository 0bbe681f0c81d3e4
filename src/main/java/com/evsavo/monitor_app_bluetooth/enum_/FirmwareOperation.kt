package com.evsavo.monitor_app_bluetooth.enum_

/**
 * @description: 固件升级操作句柄
 */

@Retention(AnnotationRetention.SOURCE)
annotation class FirmwareOperation
