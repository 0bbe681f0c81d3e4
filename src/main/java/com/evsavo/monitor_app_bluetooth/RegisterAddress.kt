package com.evsavo.monitor_app_bluetooth

import com.evsavo.monitor_app_bluetooth.enum_.SFGetAddressMaskType

/**
 * The first register (hex) of each read and write. A group decoded with a 4-word mask header
 * starts at its SFGetAddressMaskType value where one fits and holds the header, then one word per
 * entry of its asset (power control skips one more word). The nine safety-rule sections lie one
 * after another from Safty_Rule in the rule file's order, each as long as its asset. The single
 * registers written by one call sit at their entry in the group that reads them back.
 */
object RegisterAddress {
    val Core_Config = SFGetAddressMaskType.SFGetAddressMaskTypeCurrency
    const val Realtime_List = "0100"
    val System_Info_One = SFGetAddressMaskType.SFGetAddressMaskTypeSystemPartOne
    val System_Info_Two = SFGetAddressMaskType.SFGetAddressMaskTypeSystemPartTwo
    val Battery_One = SFGetAddressMaskType.SFGetAddressMaskTypeBatteryPartOne
    val Battery_Two = SFGetAddressMaskType.SFGetAddressMaskTypeBatteryPartTwo
    const val Battery_Activation = "0644"
    val Electric_Quantity = SFGetAddressMaskType.SFGetAddressMaskTypeElectricQuantity
    const val BDU_Info = "0700"
    const val BMS_Info = "0740"
    val Basic_Config_One = SFGetAddressMaskType.SFGetAddressMaskTypeBasicPartOne
    val Basic_Config_Two = SFGetAddressMaskType.SFGetAddressMaskTypeBasicPartTwo
    const val Inverter_Language = "1044"
    const val Basic_Config_Three = "1080"
    const val PV_Input_Mode = "1084"
    const val Backflow_Prevention = "1085"
    val Remote_Control_One = SFGetAddressMaskType.SFGetAddressMaskTypeRemoteControl
    const val Remote_On_Off = "1104"
    const val Remote_Control_Two = "1140"
    const val Power_Control = "1180"
    const val Pid_Info = "11C0"
    const val Timing_Inflation = "1200"
    const val Time_Sharing_Electricity = "1240"
    const val Arc_Info = "1280"
    const val Arc_Detection = "1284"
    const val Arc_Alarm_Num = "1285"
    const val Pull_Arc_Info = "12C0"
    const val First_Power_On = "1300"
    const val Channel = "1310"
    const val System_Time = "1320"
    const val Remove_Alarm = "1330"

    const val Safty_Rule = "2000"
    const val Power_On = Safty_Rule
    const val Voltage_Protect = "2003"
    const val Frequency_Protect = "2007"
    const val DCI_Protect = "200B"
    const val LVRT = "200D"
    const val Over_Frequency_Reduction = "2010"
    const val Overvoltage_Underload = "2013"
    const val Reactive_Power = "2016"
    const val Island = "2019"
}
