/*
 * Runs a firmware update over Bluetooth and reports each step's result to React Native as an
 * "SFFirmwareUpdate" event. startFirmwareUpdateWithContent chains the steps through nested
 * callbacks in this order: handshake, parsing and splitting the hex bin text, the version query
 * with a chip-code check, download start, package distribution, and the final check. Each later
 * step runs only when the step before it returned code 0. Every frame written is the mark, then a
 * CRC of the instruction, then the instruction. The parsed bin fields, the package list and the
 * running offset address are kept in the class's fields, so getBinInfoWithData must run before the
 * download and distribution steps that read them.
 */
package com.evsavo.monitor_app_bluetooth.action

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareCodeTypeContentNull
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareCodeTypeInstructionTimeout
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareCodeTypeLackOfMethodError
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareCodeTypeMCUNotMatch
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareOperationCheckFirmware
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareOperationDistributeFirmware
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareOperationDownloadFirmware
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareOperationGetFirmwareVersion
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareOperationNull
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareOperationSharkHand
import com.evsavo.monitor_app_bluetooth.utils.BluetoothSource
import com.evsavo.monitor_app_bluetooth.utils.CRCUtils
import com.evsavo.monitor_app_bluetooth.utils.ParseUtil
import com.evsavo.monitor_app_bluetooth.utils.dataWithReverse
import com.evsavo.monitor_app_bluetooth.utils.sendEvent
import com.evsavo.monitor_app_bluetooth.utils.zeroPadding
import com.evsavo.monitor_app_bluetooth.utils.zeroPaddingEnd
import java.math.BigInteger

/**
 * Holds the state of one update. The handshake clears the parsed bin fields and getBinInfoWithData
 * fills them again, so the steps depend on running in the order startFirmwareUpdateWithContent
 * uses.
 */
class FirmwareUpdate(val reactContext: ReactApplicationContext) {
    val TAG = "FirmwareUpdate"

    val KFirmwareUpdateMark = "4745" // 标志位
    val KFirmwareUpdateSharkHand = "0000" // 握手指令
    val KFirmwareUpdateGetFirmwareVersion = "1000" // 查询固件信息指令
    val KFirmwareUpdateFirmwareDownload = "1100" // 固件下载指令
    val KFirmwareUpdateDistribute = "1200" // 固件下发指令
    val KFirmwareUpdateCheck = "1300" // 固件校验指令
    /**
     * Address of the first package. startFirmwareDistributionWithcomplete and
     * getFirmwareDistribution derive each package's offset from it.
     */
    val KFirmwareStartOffsetAddress = 0x10000 // 起始偏移地址

    /**
     * Each step sets this before it writes its frame.
     */
    var currentOp = SFFirmwareOperationNull        // 0/1/2/3/4/5 都是固件升级相关的操作, 0表示没有操作
    var startOffsetAddress = 0
    /**
     * Package size in bytes. The handshake reply's message replaces the default of 256, and
     * getBinInfoWithData cuts the hex text into pieces of twice this many characters.
     */
    var subcontractSize = 256 // 接收缓冲区大小
    var size = BigInteger.ZERO // 固件包大小
    var projName = ""         // 工程名
    var projNameHex = ""      // 工程名 hex
    var firewareVersion = ""  // 固件版本
    var firewareVersionHex = "" // 固件版本 hex
    var firewareCRC32Hex = ""   // 固件包CRC32 校验码 hex
    var belongType = ""
    var cmdVersion = ""         // 协议版本
    var mcuType = ""            // 芯片型号
    var mcuCodeName = ""        // 芯片型号compile_mcu
    var resumableAddress = ""   // 断点续传
    /**
     * getBinInfoWithData clears and refills this list, and distribution sends its entries in list
     * order.
     */
    val packges: MutableList<String> = ArrayList() // 按接收缓冲区大小分好的包


    /// 固件升级
    /// content: bin文件内容，十六进制字符串
    fun startFirmwareUpdateWithContent(content: String,
                                       type: Int,
                                       immediately: Boolean) {
        // Empty content is reported as a handshake result with empty data, and nothing is written
        // to the device.
        if (content == "") {
            sharkHandComplete(SFFirmwareCodeTypeContentNull, getErrorMessage(SFFirmwareCodeTypeContentNull), type, "")
            return
        }
        sharkHandWithComplete { status, msg, data ->
            Log.i(TAG, "握手 code = $status, message = $msg")
            // Concatenates the response strings. Null data stays null, while an empty array makes
            // reduce throw.
            val bluetoothData: String? = data?.reduce { acc, s -> acc + s}
            // 握手后的消息通知，上报给到rn
            sharkHandComplete(status, msg, type, bluetoothData)

            // Only code 0 continues. Any other handshake code ends the update once it has been
            // reported.
            if (status == 0) {
                // 0.预分包
                val subSize = if (msg.isNotEmpty()) msg.toInt() else 256
                subcontractSize = subSize
                // Runs synchronously, so the packages, CRC32, size and mcuCodeName are set before
                // the version query below is sent. Its callback only logs.
                getBinInfoWithData(content) {
                        size,
                        agreementVersion,
                        firmwareBelong,
                        firmwareVersion,
                        mcuType ,
                        buildTime ,
                        projname,
                        crc32 ->
                    Log.i(TAG, "握手成功后 ， 开始按返回的接收缓冲区大小进行预分包操作")
                    Log.i(
                        TAG,
                        "size = $size, agreementVersion = $agreementVersion, firmwareBelong = $firmwareBelong, firmwareVersion = $firmwareVersion, mcuType = $mcuType, buildTime = $buildTime, projName = $projname, CRC32 = $crc32"
                    )
                }
                // 2.查询现有固件版本信息
                getFirmwareVersionWithComplete(type) { status, msg, data ->
                    if (status == 0) {
                        // If the device's chip code differs from the one in the bin trailer, the
                        // update stops here with code 5, and no later step runs.
                        if (mcuCodeName != msg) {
                            Log.i(
                                TAG,
                                "查询固件版本 code = 5 msg = ${getErrorMessage(5)} data = $data"
                            )
                            // joinToString is used here, so empty data gives an empty string
                            // rather than an exception.
                            sendMessage(SFFirmwareCodeTypeMCUNotMatch, getErrorMessage(SFFirmwareCodeTypeMCUNotMatch), type, "queryFirmware", data?.joinToString(""))
                            return@getFirmwareVersionWithComplete
                        }
                        Log.i(
                            TAG,
                            "查询固件版本 code = $status msg = $msg data = $data"
                        )
                        val bluetoothData: String? = data?.reduce { acc, s -> acc + s}

                        // 查询固件版本信息，上报给到rn
                        sendMessage(status, msg, type, "queryFirmware", bluetoothData)

                        // 2.开始固件下载
                        startFirmwareDownloadWithComplete(type) { status, msg, data ->
                            Log.i(
                                TAG,
                                "开始固件下载 code = $status msg = $msg data = $data"
                            )
                            val bluetoothData: String? = data?.reduce { acc, s -> acc + s}
                            // 开始固件下载 ，上报给到rn
                            sendMessage(status, msg, type, "startFirmwareDownload", bluetoothData)

                            // Distribution starts only when the device accepted the download
                            // command.
                            if (status == 0) {
                                startFirmwareDistributionWithcomplete { status, msg, data ->
                                    Log.i(
                                        TAG,
                                        "固件下发 code = $status msg = $msg data = $data"
                                    )
                                    val bluetoothData: String? = data?.reduce { acc, s -> acc + s}
                                    // 固件下发，上报给到rn
                                    sendMessage(status, msg, type, "distributeFirmware", bluetoothData)

                                    // The check is sent only after every package was acknowledged,
                                    // and immediately selects its flag byte.
                                    if (status == 0) {
                                        checkFirmwareWithComplete(immediately) { status, msg, data ->
                                            Log.i(
                                                    TAG,
                                                    "固件校验 code = $status msg = $msg data = $data"
                                            )
                                            val bluetoothData: String? = data?.reduce { acc, s -> acc + s}
                                            // 固件校验，上报给到rn
                                            sendMessage(status, msg, type, "checkFirmware", bluetoothData)
                                        }
                                    }
                                }
                            } else if (status == 1) {
                                // A download reply with code 1 stores its message as the resume
                                // address and ends the chain. Other nonzero codes end it after the
                                // report alone.
                                this.resumableAddress = msg
                            }
                        }
                    }
                }
            }
        }
    }

    ///  固件校验
    fun getCheckFirmware(immediately: Boolean): String {
        // The last byte is "00" when immediately is true and "01" otherwise.
        val flag = if (immediately) "00" else "01"
        // The instruction is the check command, "0a00", the 8-character CRC32 from the bin
        // trailer, five zero bytes and the flag, which makes 28 hex characters.
        val ins = this.KFirmwareUpdateCheck +
                "0a00" +
                this.firewareCRC32Hex +
                "0000000000" +
                flag
        // The CRC covers only the instruction, and the mark is prepended afterwards.
        val crc = CRCUtils.calculateCRC(ins)
        return KFirmwareUpdateMark + crc + ins
    }

    fun checkFirmwareWithComplete(immediately: Boolean,
                                  callback: (code: Int, msg: String, data: Array<String>?) -> Unit) {
        // Recorded before the write, as in every other step.
        currentOp = SFFirmwareOperationCheckFirmware

        BluetoothSource.getInstance().write(
            getCheckFirmware(immediately = immediately),
            6000L,
            true) { data ->
            callback(data.code, data.message, data.data)
        }
    }

    /// 固件发送
    fun firmwareDistributionSend(content: String,
                                 index: Int,
                                 callback: (code: Int, msg: String, data: Array<String>?) -> Unit ) {
        // Recursion stops once index reaches the end of the package string. That path never
        // invokes callback, so the package result comes only from the first chunk's write.
        if (index < content.length) {
            // Each Bluetooth write carries at most 440 hex characters, which is 220 bytes. A
            // 512-character package goes out as 440 characters and then 72.
            val maxValue = 880 / 2
            var data = content.substring(index, Math.min(index + maxValue, content.length))

            // Only the first chunk of a package gets the command, length, CRC32, offset and
            // total-length header, plus the frame mark and CRC. Later chunks are raw continuation
            // text.
            if (index == 0) {
                /*
                命令长度：命令域中字节的长度
                */
                val length = content.length / 2 + 12
                // The length is the package's byte count plus 12 for the three 4-byte fields:
                // CRC32, offset and total length. A 256-byte package gives 268, which is hex
                // "10c", padded to four characters and then passed through dataWithReverse.
                val lengthHex = ParseUtil.decimalToHexString(length)
                val length4Hex = lengthHex.zeroPadding(4).dataWithReverse()
                val offsetAddrHex = ParseUtil.decimalToHexString(startOffsetAddress)
                // The offset is padded to 8 characters, so 65536 becomes "10000" and then
                // "00010000" before dataWithReverse.
                val offsetAddr = offsetAddrHex.zeroPadding(8).dataWithReverse()
                val totalByteLengthHex = ParseUtil.decimalToHexString(content.length / 2)
                val totalByteLength = totalByteLengthHex.zeroPadding(8).dataWithReverse()
                val content2 =
                  this.KFirmwareUpdateDistribute +
                          length4Hex +
                          firewareCRC32Hex +
                          offsetAddr +
                          totalByteLength +
                          data
                // CRC 按整包内容计算
                val ins =
                  this.KFirmwareUpdateDistribute +
                          length4Hex +
                          firewareCRC32Hex +
                          offsetAddr +
                          totalByteLength + content
                // The frame CRC is computed over the header plus the whole package, while the
                // written data holds the header plus only the first chunk. The rest of the package
                // follows in the later raw writes.
                val crc = CRCUtils.calculateCRC(ins)
                data = KFirmwareUpdateMark + crc + content2

                // writeCallback moves on to the next chunk index, so the remaining chunks are sent
                // from the write path while the result lambda waits for the device's reply.
                val writeCallback = {
                    this.firmwareDistributionSend(content, index + maxValue, callback)
                }
                // A successful reply becomes code 0 and anything else becomes the timeout code.
                // getFirmwareDistribution uses that code to decide whether to send the next
                // package.
                BluetoothSource.getInstance().write(data, 10000L, true, writeCallback = writeCallback) { result ->
                   if (result.isSuccess()) {
                       callback(0, getErrorMessage(0), null)
                   } else {
                       callback(SFFirmwareCodeTypeInstructionTimeout, getErrorMessage(SFFirmwareCodeTypeInstructionTimeout), null)
                   }
                }
            } else {
                // Later chunks use writeNoCallBack and recurse only from its completion, which
                // keeps the chunks in order.
                BluetoothSource.getInstance().writeNoCallBack(data) {
                    this.firmwareDistributionSend(content, index + maxValue, callback)
                }
            }
        }
    }

    /// 获取固件下发指令
    fun getFirmwareDistribution(list: List<String>,
       index: Int,
       callback: (code: Int, msg: String, data: Array<String>?) -> Unit ) {
        this.currentOp = SFFirmwareOperationDistributeFirmware
        // Adds one package size before each package. Starting from 0x10000 minus the size, the
        // first package goes out at 0x10000, and with size 256 the second goes out at 0x10100.
        this.startOffsetAddress += this.subcontractSize
      // Reached after the last package was acknowledged, so success is reported once for the whole
      // list.
      if (index == list.size ) {
          callback(0, getErrorMessage(0), null)
      } else {
          firmwareDistributionSend(list[index], 0) { code, msg, data ->
              if (code == 0) {
                  // Moves to the next package only after the current one replied with code 0. Any
                  // failure stops distribution and reports the timeout code.
                  getFirmwareDistribution(list, index + 1, callback)
              } else {
                  callback(SFFirmwareCodeTypeInstructionTimeout, getErrorMessage(SFFirmwareCodeTypeInstructionTimeout), null)
              }
          }
      }
    }

    /// 开始固件下发
    fun startFirmwareDistributionWithcomplete(callback: (code: Int, msg: String, data: Array<String>?) -> Unit ) {
        this.currentOp = SFFirmwareOperationDistributeFirmware
        // Set one package below the start address because getFirmwareDistribution adds the package
        // size before sending each package.
        this.startOffsetAddress = this.KFirmwareStartOffsetAddress - this.subcontractSize

        // An empty list means getBinInfoWithData has not cut this content into packages, so
        // distribution reports an error instead of sending.
        if (this.packges.isEmpty()) {
            callback(SFFirmwareCodeTypeLackOfMethodError,"没有调用getBinInfoWithData方法或者bin文件内容为空", null)
            return
        }
        getFirmwareDistribution(packges, 0, callback)
    }

    /// 获取开始固件下载指令
    fun getStartFirmwareDownloadInstrucetion(type: Int): String {
        // The bin size read from the trailer is turned into hex, padded to 8 characters and passed
        // through dataWithReverse.
        val firewareSize = ParseUtil.longToHexString(this.size.toString()).zeroPadding(8).dataWithReverse()
        // The project name and the version are converted from ASCII to hex and padded at the end
        // to 40 characters each.
        val proj = ParseUtil.ASCIIToHex(this.projName).zeroPaddingEnd(40)
        val firewareVersionHex = ParseUtil.ASCIIToHex(this.firewareVersion).zeroPaddingEnd(40)
        // The CRC32 is appended exactly as read from the trailer. type follows as decimal text
        // after "0", so type 3 gives "03".
        val ins = this.KFirmwareUpdateFirmwareDownload +
                "3100" +
                proj +
                firewareVersionHex +
                firewareSize +
                this.firewareCRC32Hex +
                "0" + type
        val crc = CRCUtils.calculateCRC(ins)
        return this.KFirmwareUpdateMark + crc + ins
    }

    /// 开始固件下载指令
    fun startFirmwareDownloadWithComplete(
        type: Int,
        callback: (code: Int, msg: String, data: Array<String>?) -> Unit) {
        this.currentOp = SFFirmwareOperationDownloadFirmware
        // The reply's code, message and data are passed to the caller unchanged.
        BluetoothSource.getInstance().write(getStartFirmwareDownloadInstrucetion(type), 15000L, true) { data ->
            callback(data.code, data.message, data.data)
        }
    }

    // 查询固件版本
    fun getFirmwareVersionWithComplete(type: Int,
                                       callback: (code: Int, msg: String, data: Array<String>?) -> Unit) {
        this.currentOp = SFFirmwareOperationGetFirmwareVersion
        // The caller compares the reply message with mcuCodeName taken from the bin trailer.
        BluetoothSource.getInstance().write(getFirmwareVersion(type), isFirmwareUpdate = true) { data ->
            callback(data.code, data.message, data.data)
        }
    }

    /// 获取Bin文件内容
    /// - Parameter content: Bin文件内容
    /// - Parameter complete: 回调 , 返回size, agreementVersion, firewareBelong, firmwareVersion,
    /// mcuType, buildTime, projName, crc
    fun getBinInfoWithData(
      content: String,
      complete: (size: String, agreementVersion: String, firewareBelong: String, firmwareVersion: String,
                 mcuType: String, buildTime: String, projName: String, crc: String) -> Unit) {
        // Empty content reports empty strings for every field and leaves the fields and package
        // list untouched.
        if (content.isEmpty()) {
            complete("", "", "", "", "", "", "", "")
            return
        }

        val charArray = content.toCharArray()
        // Indices count hex characters, two per byte. The trailer is the last 2048 characters, and
        // the 8-character size field sits from 16 to 8 characters before it. Content shorter than
        // 2064 characters makes substring throw.
        val sizeStartIndex = charArray.size - 2048 - 16 // -2048 - 16
        val sizeEndIndex = charArray.size - 2048 - 8 // -2048 - 8
        val sizeStartEndHex = content.substring(sizeStartIndex, sizeEndIndex)
        val binSize = sizeStartEndHex.dataWithReverse()
        // The size characters pass through dataWithReverse before they are parsed as hex.
        val binSizeToDecimal = ParseUtil.hexStringToLong(binSize)

        // binData is the first 512 characters (256 bytes) of the trailer, and the offsets below
        // are character positions inside it.
        val dataStartIndex = charArray.size - 2048
        val dataEndIndex = charArray.size - 2048 + 512
        val binData = content.substring(dataStartIndex, dataEndIndex)

        // Byte 0 is shown as "V" followed by its decimal value padded to three digits.
        val version = ParseUtil.hexStringToDecimal(binData.substring(0, 2))
        val agreementVersion = "V${version.zeroPadding(3)}"
        // Byte 125 is read as decimal, so "0a" becomes 10.
        val belong = ParseUtil.hexStringToDecimal(binData.substring(250, 252))

        val firewareBelong = getFirewareBelongNameWithCode(belong)

        // Characters 78–118 (20 bytes) hold the version and characters 18–78 (30 bytes) hold the
        // chip type, both as ASCII.
        val firewareVersion =  ParseUtil.hexToASCII(binData.substring(78, 118))
        val mcuType = ParseUtil.hexToASCII(binData.substring(18, 78))

        // Characters 218–242 hold 12 ASCII digits, two each for year, month, day, hour, minute and
        // second, and "20" is prefixed to the year. A decoded string shorter than 12 characters
        // makes substring throw.
        var buildTime = ParseUtil.hexToASCII(binData.substring(218, 242))
        val compileDate = buildTime.substring(0, 2)
        val compileMonth = buildTime.substring(2, 4)
        val compileDay = buildTime.substring(4, 6)
        val compileTime = buildTime.substring(6, 8)
        val compileMintue = buildTime.substring(8, 10)
        val compileSecond = buildTime.substring(10, 12)
        buildTime = "20$compileDate-$compileMonth-$compileDay $compileTime:$compileMintue:$compileSecond"

        // Characters 158–218 (30 bytes) hold the project name.
        val projName = ParseUtil.hexToASCII(binData.substring(158, 218))

        // The CRC32 is kept as 8 hex characters (bytes 5–8) and is sent unchanged in the download,
        // distribution and check frames.
        val crc32 = binData.substring(10, 18)

        // The last two bytes of binData give the chip code that the version query's reply must
        // match.
        val compile_mcu = ParseUtil.hexToASCII(binData.substring(252, 256))

        //  ----------------------
        this.size = binSizeToDecimal
        this.firewareCRC32Hex = crc32
        this.projName = projName
        this.firewareVersion = firewareVersion
        this.mcuCodeName = compile_mcu

        // 按接收缓冲区大小分包，每个字节两个十六进制字符；上次的包先清掉
        this.packges.clear()
        // Cuts the whole content, trailer included, into pieces of subcontractSize*2 characters.
        // With 256, a 1200-character content gives pieces of 512, 512 and 176 characters.
        var index = 0
        while (index < charArray.size) {
            val end = index + subcontractSize * 2

            val stringPiece = content.substring(index, Math.min(end, charArray.size))
            this.packges.add(stringPiece)

            index = end
        }

        // The size is passed as decimal text.
        complete(binSizeToDecimal.toString(), agreementVersion, firewareBelong, firewareVersion, mcuType, buildTime, projName , crc32)
    }

    // 握手指令
    fun sharkHandWithComplete(callback: (code: Int, msg: String, data: Array<String>?) -> Unit) {
        this.currentOp = SFFirmwareOperationSharkHand
        // Clearing the parsed fields means later steps see empty values, not a previous file's,
        // until getBinInfoWithData runs.
        this.firewareCRC32Hex = ""
        this.projName = ""
        this.firewareVersion = ""
        this.mcuCodeName = ""

        // The handshake frame goes out without a package or bin data.
        BluetoothSource.getInstance().write(sharkHandInstruction, isFirmwareUpdate = true) { data ->
            callback(data.code, data.message, data.data)
        }
    }

    fun sharkHandComplete(
      code: Int, msg: String, type: Int, data: String?) {
        // Handshake reports use the mark "sharkHand".
        sendMessage(code, msg, type, "sharkHand", data)
    }

    val sharkHandInstruction: String
        // 生成握手指令: 标志位 + CRC + 00000400011e0401
    get() {
        // The instruction is a fixed string, and the CRC is computed over it alone.
        val ins = "00000400011e0401"
          val crcCode = CRCUtils.calculateCRC(ins)
        return KFirmwareUpdateMark + crcCode + ins
    }

    // 生成查询固件版本指令
    fun getFirmwareVersion(type: Int): String {
        // type is appended as decimal text, so type 2 gives the instruction "1000010002".
        val ins = this.KFirmwareUpdateGetFirmwareVersion + "01000" + type
        val crc = CRCUtils.calculateCRC(ins)
        return this.KFirmwareUpdateMark + crc + ins
    }

    // 通知rn
    fun sendMessage(
        code: Int, msg: String, type: Int, mark: String, data: String?) {
        // data may be null, and putString then stores a null value in the event map.
        val map: WritableMap = Arguments.createMap()
        map.putInt("code", code)
        map.putString("msg", msg)
        map.putInt("type", type)
        map.putString("mark", mark)
        map.putString("data", data)
        sendEvent(reactContext, "SFFirmwareUpdate", map)
    }

    /// 错误码
    /// - Parameter status: 错误码
    /// - Returns: 错误信息
    fun getErrorMessage(status: Int) :String {
        // Codes 18, 19 and anything above 24 fall to else and get an empty message.
        var message = ""
        when (status) {
            0 -> {
                message = "成功"
            }
            1 -> {
                message = "接收指令的CRC校验码与实际校验码不匹配"

            }
            2 -> {
                message = "指令长度不正确"
            }
            3 -> {
                message = "接收指令的指令域与发送的指令域不匹配"
            }
            4 -> {
                message = "标志域不正确"
            }
            5 -> {
                message = "芯片型号不一致"
            }
            6 -> {
                message = "该文件下载过，可断点续传"
            }
            7 -> {
                message = "系统在忙碌中，无法升级"
            }
            8 -> {
                message = "系统flash异常，无法升级"
            }
            9 -> {
                message = "固件名称错误，无法升级"
            }
            10 -> {
                message = "文件大小错误,无法升级"
            }
            11 -> {
                message = "设备类型错误，无法升级"
            }
            12 -> {
                message = "偏移地址错误"
            }
            13 -> {
                message = "数据长度错误"
            }
            14 -> {
                message = "文件存储失败"
            }
            15 -> {
                message = "文件标识错误"
            }
            16 -> {
                message = "文件校验失败"
            }
            17 -> {
                message = "非本地芯片类型的固件"
            }
            20 -> {
                message = "指令下发无数据响应，重发超时"
            }
            21 -> {
                message = "传入的bin文件内容为null或空值"
            }
            22 -> {
                message = "电池类型错误，无法升级(BMS/PCU/BDU)"
            }
            23 -> {
                message = "未接PV或电网，无法升级（BMS/PCU）"
            }
            24 -> {
                message = "电池地址未配置，无法升级（BMS/PCU/BDU）"
            }
            else -> {
                message = ""
            }
        }
        return message
    }

    /// 根据code获取固件属于什么模块
    /// 01 光伏ARM\02 光伏DSPM\03	光伏DSPS\04	FUSE\05 BMS\06	PCU\07 BDU\08 WIFI\09 蓝牙\10 AFCI\11	DCDC\12 MPPT
    fun getFirewareBelongNameWithCode(code: Int): String {
        // Codes 1 to 12 map to module names and anything else gives an empty string. The byte is
        // parsed as decimal, so "0c" maps to 12, "MPPT".
        when (code) {
            1 -> {
                return "光伏ARM"
            }
            2 -> {
                return "光伏DSPM"
            }
            3 -> {
                return "光伏DSPS"
            }
            4 -> {
                return "FUSE"
            }
            5 -> {
                return "BMS"
            }
            6 -> {
                return "PCU"
            }
            7 -> {
                return "BDU"
            }
            8 -> {
                return "WIFI"
            }
            9 -> {
                return "蓝牙"
            }
            10 -> {
                return "AFCI"
            }
            11 -> {
                return "DCDC"
            }
            12 -> {
                return "MPPT"
            }
            else -> {
                return ""
            }
        }
    }
}
