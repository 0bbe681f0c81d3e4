/*
 * Helpers that turn hex-character replies from the device into ResultBean objects, shape hex
 * strings, and pass data to the React Native JavaScript side. parseResponse reads register
 * replies. It checks the function field, then either maps an exception code to a message or splits
 * the payload into four-character register values, and it flags frames that are still incomplete.
 * parseFirmwareUpdateResponse verifies a CRC over the reply before dispatching on its
 * four-character command field and turning status bytes into result codes. The padding, byte-swap
 * and reflection helpers are also exposed at the end as extension functions that forward to the
 * top-level versions.
 */
package com.evsavo.monitor_app_bluetooth.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareCodeTypeCRCCheckFailure
import com.evsavo.monitor_app_bluetooth.enum_.SFFirmwareCodeTypeLengthFailure

/**
 * 解析回应数据
 *
 * @param chars CharArray
 * @return ResultBean
 */
fun parseResponse(chars: CharArray):ResultBean{
    val result=ResultBean()
    // Replies of ten characters or fewer return the new ResultBean without setting code, message
    // or data.
    if(chars.size>9){
        // Characters 4-5 are read as hex: in an exception reply they hold the exception code, and
        // in a read reply the payload byte count, so "04" gives 4.
        val code=String(chars,4,2).toInt(16)
        // A function field of "90" in characters 2-3 marks an exception reply.
        val err=(chars[2]=='9'&&chars[3]=='0')
        if(err){
            result.code=code
            result.message=when(code){
                1->"非法功能"
                2->"非法数据地址"
                3->"非法数据值"
                4->"从设备故障"
                7->"从设备忙"
                else->"未知错误"
            }
        }else{
            result.code=0
            result.message="成功"
            // Only a function field of "03" fills data; any other non-exception reply keeps code 0
            // with no data.
            when{
                chars[2]=='0'&&chars[3]=='3'->{
                    // Two bytes per register, so a byte count of 4 gives 2 register slots.
                    val len=code.div(2)
                    val data= arrayOfNulls<String>(len)
                    //6是头部，固定的
                    val end=6+2*code
                    //固定是加6，还有2个crc和2个00
                    if(chars.size<end+4){
                        result.code=BluetoothSource.MERGE_CODE
                        result.message="需要合并数据包"
                    }else if(chars.size!=end+4){
                        result.code=16
                        result.message="读取设备返回结果错误"
                    }else{
                        // Each register is four hex characters; for byte count 4, i takes 6 and 10
                        // and fills data[0] and data[1].
                        for (i in 6 until end step 4){
                            data[(i - 6) / 4] = String(chars,i,4)
                        }
                        result.data=data.requireNoNulls()
                    }
                }
            }
        }
    }
    return result
}

/**
 * 解析FUOTA返回的数据
 *
 * @param chars CharArray
 * @return ResultBean
 */
fun parseFirmwareUpdateResponse(chars: CharArray):ResultBean{
    val result=ResultBean()
    // The 16 header characters are 4 leading characters that are not read, then CRC, command and
    // package number, 4 characters each.
    if(chars.size<16){//最少8个字节
        result.code=SFFirmwareCodeTypeLengthFailure
        return result
    }
    val crc="${chars[4]}${chars[5]}${chars[6]}${chars[7]}"
    val cmd="${chars[8]}${chars[9]}${chars[10]}${chars[11]}"
    val packageNumeber="${chars[12]}${chars[13]}${chars[14]}${chars[15]}"
    var data=""
    for(i in 16 until chars.size){
        data+= chars[i]
    }
    // The CRC covers command, package number and payload, not the first eight characters; the
    // comparison ignores case, and a null CRC result never matches.
    val temp=cmd+packageNumeber+data
    if(crc.lowercase()!=CRCUtils.calculateCRC(temp)?.lowercase()){
        //crc16校验失败
        result.code=SFFirmwareCodeTypeCRCCheckFailure
        return result
    }
    // The payload as a list of characters, used by every branch below; a command that matches no
    // branch returns the untouched result.
    var temCharArray=chars.drop(16)
    when(cmd){
        // 握手成功
        "0080"->{
            // A handshake payload must be exactly 8 characters, otherwise the result comes back
            // without code 0 being set.
            if(temCharArray.size!=8){
                return result
            }
            result.code=0
            // Characters 4-5 go before 2-3, which swaps the two bytes: payload "xx0004yy" gives
            // "0400", which is 1024 and selects "1024"; values below 512 fall to "256".
            val start="${temCharArray[4]}${temCharArray[5]}${temCharArray[2]}${temCharArray[3]}"
            val startNum=ParseUtil.hexStringToDecimal(start)
            result.message= when{
                startNum in 1024..Int.MAX_VALUE -> "1024"
                startNum in 512..1023 -> "512"
                else->"256"
            }
        }
        "1080"->{
            result.code=0
            // Shorter payloads give an empty message; longer ones skip their first 32 characters
            // and decode the rest from hex to ASCII.
            if(temCharArray.size<32){
                result.message=""
                return result
            }
            temCharArray= temCharArray.drop(32)
            val hexStr= temCharArray.joinToString("")
            result.message=ParseUtil.hexToASCII(hexStr)
        }
        "1180"->{
            // The first payload byte is a state that is mapped to a result code below.
            if(temCharArray.size<2) {//2 结束命令返回参数
                result.code = 11
                return result
            }
            val stateStr= ParseUtil.hexStringToDecimal("${temCharArray[0]}${temCharArray[1]}")
            val message= when(stateStr){
                0->0//已升级，重启成功
                1->{//可以升级  后面会跟上升级的版本号
                    // For state 1, the eight characters after the state byte become the message
                    // when they are present.
                    result.message= if(temCharArray.size>=10){
                        "${temCharArray[2]}${temCharArray[3]}${temCharArray[4]}${temCharArray[5]}${temCharArray[6]}${temCharArray[7]}${temCharArray[8]}${temCharArray[9]}"
                    } else{""}
                    6
                }
                2->7//已是最新版本
                3->8//暂不可升级
                4->9//升级失败
                5->10//停止升级
                6->11//注册完成，准备升级
                7->22//发送数据包失败
                8->23//数据包传输正常
                9->24//所有数据包已发送成功
                else->11//结束命令返回参数。
            }
            result.code=message
        }
        "1280"->{
            // The registration state byte maps to result code 0 or 12-15, and a missing byte gives
            // 15.
            if(temCharArray.size<2){//1 注册升级返回参数
                result.code=15
                return result
            }
            val stateStr= ParseUtil.hexStringToDecimal("${temCharArray[0]}${temCharArray[1]}")
            //握手成功，注册成功，拒绝升级。0x03，忙
            val message= when(stateStr){
                0x00->0//注册成功，等待升级
                0x01->12//版本号不符
                0x02->13//电池板型号不符
                0x03->14//忙
                else->15
            }
            result.code=message
        }
        "1380"->{
            if(temCharArray.size<2){
                result.code=15
                return result
            }
            // The state byte maps to 0, 16 or 15, and any other value gives 17.
            val stateStr= ParseUtil.hexStringToDecimal("${temCharArray[0]}${temCharArray[1]}")
            val message= when(stateStr){
                0->0
                1->16 //需要发数据。
                //这里处理的是3个结果的转换。
                2->15
                else->17
            }
            result.code=message
        }
    }
    return result
}

/**
 * 补0到特定长度
 *
 * @param num String
 * @param len Int
 * @return String
 */
fun zeroPadding(num:String,len:Int):String{
    // Pads on the left to len characters; strings that are already that long or longer come back
    // unchanged, so "A" with 4 gives "000A".
    val n=len-num.length
    if(n<=0){
        return num
    }
    var temp=""
    for (i in 0 until n){
        temp+="0"
    }
    return "$temp$num"
}
/**
 * Same as zeroPadding but appends the zeros, so "A" with 4 gives "A000".
 */
fun zeroPaddingEnd(num:String,len:Int):String{
    val n=len-num.length
    if(n<=0){
        return num
    }
    var temp=""
    for (i in 0 until n){
        temp+="0"
    }
    return "$num$temp"
}

/**
 * 补0
 *
 * @param num String
 * @param len Int
 * @return String
 */
fun zeroPadding(num:Int,len:Int):String{
    // Pads the decimal text of num, so 7 with 3 gives "007".
    return zeroPadding("$num",len)
}

/**
 * 发出react事件给TypeScript
 *
 * @param reactContext ReactApplicationContext
 * @param eventName String 事件名称
 * @param params WritableMap? 事件数据
 */
fun sendEvent(reactContext: ReactApplicationContext, eventName: String, params: WritableMap?){
    // Emits through the JavaScript device event emitter, so listeners registered for eventName
    // receive params.
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(eventName, params)
}

/**
 * 将类的数据以WritableNativeMap方式发给Typescript
 *
 * @param obj Any
 * @return WritableNativeMap
 */
fun beanToMap(obj: Any):WritableNativeMap{

    var rv = mutableMapOf<String?, Any?>()

    var fields=obj::class.java.declaredFields
    fields.forEach {
        it.isAccessible=true
        rv[it.name] = it.get(obj)
    }

    // Only the direct superclass is read, not deeper ancestors; a superclass field with the same
    // name overwrites the entry taken from the class itself.
    fields=obj::class.java.superclass.declaredFields
    fields.forEach {
        it.isAccessible=true
        rv[it.name] = it.get(obj)
    }
    // Arguments.makeNativeMap converts the collected name-value pairs into the map sent to
    // JavaScript.
    return Arguments.makeNativeMap(rv)
}

/**
 * For a four-character hex word this returns the first byte, so "1234" gives "12"; any other
 * length comes back unchanged.
 */
fun String.hexHigh():String{
    return if(this.length==4){"${this[0]}${this[1]}"}else{this}
}

/**
 * Returns the second byte of a four-character word, so "1234" gives "34"; other lengths come back
 * unchanged.
 */
fun String.hexLow():String{
    return if(this.length==4){"${this[2]}${this[3]}"}else{this}
}

/**
 * 数据按高低位换
 *
 * @param data String 数据hex格式
 * @return String 反转后的hex格式
 */
fun dataWithReverse(data: String):String{
    //这里是按byte进行交换 # 1234 3412
    var newData=data
    if(data.length%4==0){
        // The halves swap and each is processed again: "12345678" becomes "7856" + "3412". Lengths
        // not divisible by 4, including each two-character half, end the recursion unchanged.
        newData= dataWithReverse(data.substring(data.length/2))+ dataWithReverse(data.substring(0,data.length/2) )
    }
    return newData
}

// The same helpers as extensions, the form the decoders and FirmwareUpdate call.
@JvmName("zeroPaddingOf")
fun String.zeroPadding(len: Int) = zeroPadding(this, len)

/**
 * Without a JvmName, each extension would compile to the same static signature as the top-level
 * function it forwards to. This one shares its JVM name with the String version, but the receiver
 * types differ.
 */
@JvmName("zeroPaddingOf")
fun Int.zeroPadding(len: Int) = zeroPadding(this, len)

@JvmName("zeroPaddingEndOf")
fun String.zeroPaddingEnd(len: Int) = zeroPaddingEnd(this, len)

@JvmName("dataWithReverseOf")
fun String.dataWithReverse() = dataWithReverse(this)

@JvmName("beanToMapOf")
fun Any.beanToMap() = beanToMap(this)
