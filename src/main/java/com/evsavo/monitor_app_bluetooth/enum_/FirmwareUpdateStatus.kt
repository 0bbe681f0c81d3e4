package com.evsavo.monitor_app_bluetooth.enum_

/**
 * @description: 固件写入异常情况
 */

@Retention(AnnotationRetention.SOURCE)
annotation class FirmwareUpdateStatus

/*
 * \0x00 无错误，固件校验成功
 */
@FirmwareUpdateStatus
const val SFFirmwareCodeTypeSuccess = 0x00

/**
 * \0x01 校验异常:下发固件中crc校验出错，重新发送该包的字节数据
 */
const val SFFirmwareCodeTypeCRCCheckFailure = 0x01

/**
 * \0x02 长度异常:在文件信息中发现长度出错，一般第二包发现
 */
const val SFFirmwareCodeTypeLengthFailure = 0x02

/**
 * \0x03 cmd号不存在，一般应用层开发
 */
const val SFFirmwareCodeTypeCMDFailure = 0x03

/**
 * \0x04 标识域错误
 */
const val SFFirmwareCodeTypeMarkDomainFailure = 0x04

/**
 * \0x05 固件不匹配，开始做版本控制后建议返回而且切包信息里面带适应机型
 */
const val SFFirmwareCodeTypeMCUNotMatch = 0x05

/**
 * \0x06 固件重传
 */
const val SFFirmwareCodeTypeResumable = 0x06

/**
 * \0x07 系统繁忙，难以重启升级
 */
const val SFFirmwareCodeTypeSystemBusyError = 0x07

/**
 * \0x08 写入异常
 */
const val SFFirmwareCodeTypeFlashError = 0x08

/**
 * \0x09 设备型号校验失败
 */
const val SFFirmwareCodeTypeFirmwareNameError = 0x09

/**
 * \0x0A 文件大小错误
 */
const val SFFirmwareCodeTypeFileSizeError = 0x0A

/**
 * \0x0B 无效设备设备
 */
const val SFFirmwareCodeTypeDeviceTypeError = 0x0B

/**
 * \0x0C 偏移地址错误（一般设备无需应用端处理）
 */
const val SFFirmwareCodeTypeOffetAddressError = 0x0C

/**
 * \0x0D 数据域长错误导致crc错误
 */
const val SFFirmwareCodeTypeDataLengthError = 0x0D

/**
 * \0x0E 文件保存错误
 */
const val SFFirmwareCodeTypeFileSaveError = 0x0E

/**
 * \0x0F 文件标识错误
 */
const val SFFirmwareCodeTypeFileIdentifierError = 0x0F

/**
 * \0x10 文件校验错误
 */
const val SFFirmwareCodeTypeFileCheckError = 0x10

/**
 * \0x11 本地芯片类型不正确（主板对不上）
 */
const val SFFirmwareCodeTypeNonLocalChipTypeError = 0x11

/**
 * \0x12 缺少方法
 */
const val SFFirmwareCodeTypeLackOfMethodError = 0x12

/**
 * \0x13 多次重传错误,改为重新握手，0x1E中重新包传输
 */
const val SFFirmwareCodeTypeRetransmissionFailure = 0x13

/**
 * \0x14 指令超时
 */
const val SFFirmwareCodeTypeInstructionTimeout = 0x14
/**
 * \0x15 内容为空
 */
const val SFFirmwareCodeTypeContentNull = 0x15

/**
 * \0x16 电池类型错误
 */
const val SFFirmwareCodeTypeBatTypeError = 0x16

/**
 * \0x18 电池地址错误
 */
const val SFFirmwareCodeTypeBatAddressError = 0x18

/**
 * \0x17 并离网或PV设备相关固件操作
 */
const val SFFirmwareCodeTypePVOrGRIDError = 0x17
