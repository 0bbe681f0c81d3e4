/*
 * Integer codes 0 to 5 for firmware-update operations; the marker annotation is kept only in
 * source, so it has no effect at runtime.
 */
package com.evsavo.monitor_app_bluetooth.enum_

/**
 * @description: 固件升级操作句柄
 */

@Retention(AnnotationRetention.SOURCE)
annotation class FirmwareOperation

/*
 * 空操作
 */
@FirmwareOperation
const val SFFirmwareOperationNull = 0
const val SFFirmwareOperationSharkHand = 1  //握手操作
const val SFFirmwareOperationGetFirmwareVersion = 2 //获取固件版本号
const val SFFirmwareOperationDownloadFirmware = 3 //下载固件信息，如果内网环境，可以在此步骤自己填充固件数据
const val SFFirmwareOperationDistributeFirmware = 4 //向设备分发固件信息
const val SFFirmwareOperationCheckFirmware = 5 //自校验固件
