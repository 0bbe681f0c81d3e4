/*
 * Builds request frames as hex text for device address "01": address, function code, register
 * address and a register count padded to four hex characters. A CRC from CRCUtils, computed over
 * everything before it, is appended at the end. The read form uses function "03"; the write form
 * uses "10" and adds a byte count and the data.
 */
package com.evsavo.monitor_app_bluetooth.utils

class ModBusProtocol{
    companion object{
        val Read="03"
        val WriteSingle="06"
        //写多个寄存器
        val Write="10"
    }

    private val address="01"

    /**
     * 读串口
     *
     * @param registerAddress String
     * @param count Int
     * @return String
     */
    fun getCode(registerAddress:String,count:Int):String{
        val builder=StringBuilder()
        builder.apply {
            append(address)
            append(Read)
            append(registerAddress)
            // A count of 10 becomes "000A".
            append(zeroPadding(ParseUtil.decimalToHexString(count), 4))
            append(CRCUtils.calculateCRC(this.toString()))
        }
        return builder.toString()
    }

    /**
     * 写串口
     *
     * @param registerAddress String
     * @param count Int
     * @param data Any
     * @return String
     */
    fun getCode(registerAddress:String,count:Int,data:Any?):String{
        val builder=StringBuilder()
        builder.apply {
            append(address)
            append(Write)
            append(registerAddress)

            append(zeroPadding(ParseUtil.decimalToHexString(count), 4))
            // A Boolean writes one register: byte count "02", then "0001" or "0000".
            if(data is Boolean){
                append("02")
                if(data){append("0001")}else{ append("0000")}
            }else if(data is String){
                // The byte count is half the hex length, so "00010002" gives "04".
                val dataLength=ParseUtil.decimalToHexString(data.length/2)
                append(zeroPadding(dataLength, 2))
                append(data)
            }else{
                // Other values are appended as text with no byte count.
                append(data)
            }
            append(CRCUtils.calculateCRC(this.toString()))
        }
        return builder.toString()
    }
}
