/*
 * Maps a numeric type to the four-character hex start address, kept as text, of a register group
 * such as system, battery or PV data. Each group is a plain string property on a singleton object,
 * and the lookup returns that string unchanged, without parsing it.
 */
package com.evsavo.monitor_app_bluetooth.enum_

/**
 * @description: 获取掩码地址类型
 */

object SFGetAddressMaskType {
        //币币相关
        val SFGetAddressMaskTypeCurrency = "0040"
        //系统0x0400相关
        val SFGetAddressMaskTypeSystemPartOne = "0400"
        //系统0x0440相关
        val SFGetAddressMaskTypeSystemPartTwo = "0440"
        //并网输出相关
        val SFGetAddressMaskTypeGridConnectedOutput = "0480"
        //离网输出相关
        val SFGetAddressMaskTypeOffGridOutput = "0500"
        //pv输入相关
        val SFGetAddressMaskTypePVInput = "0580"
        //电池相关0x0600
        val SFGetAddressMaskTypeBatteryPartOne = "0600"
        //电池相关0x0640
        val SFGetAddressMaskTypeBatteryPartTwo = "0640"
        //电量相关
        val SFGetAddressMaskTypeElectricQuantity = "0680"
        //基础信息相关0x1000
        val SFGetAddressMaskTypeBasicPartOne = "1000"
        //基础信息相关0x1040
        val SFGetAddressMaskTypeBasicPartTwo = "1040"
        //遥控相关
        val SFGetAddressMaskTypeRemoteControl = "1100"

    /**
     * Types 1 to 12 pick the groups in declaration order; for example, type 7 returns "0600", the
     * first battery group.
     */
    fun getAddressMaskStartWithType(type:Int):String{
        when(type){
            1->{ return  SFGetAddressMaskTypeCurrency}
            2->{ return  SFGetAddressMaskTypeSystemPartOne}
            3->{ return  SFGetAddressMaskTypeSystemPartTwo}
            4->{ return  SFGetAddressMaskTypeGridConnectedOutput}
            5->{ return  SFGetAddressMaskTypeOffGridOutput}
            6->{ return  SFGetAddressMaskTypePVInput}
            7->{ return  SFGetAddressMaskTypeBatteryPartOne}
            8->{ return  SFGetAddressMaskTypeBatteryPartTwo}
            9->{ return  SFGetAddressMaskTypeElectricQuantity}
            10->{ return  SFGetAddressMaskTypeBasicPartOne}
            11->{ return  SFGetAddressMaskTypeBasicPartTwo}
            12->{ return  SFGetAddressMaskTypeRemoteControl}
            else ->{
                // Any other type, such as 0, 13 or a negative value, falls back to "0400", so an
                // unknown type gives the same result as type 2.
                return  SFGetAddressMaskTypeSystemPartOne
            }
        }
    }
}
