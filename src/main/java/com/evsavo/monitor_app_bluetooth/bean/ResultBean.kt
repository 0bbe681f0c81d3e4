/*
 * Wraps a result code, message and string array; only code 0 succeeds, so the default -1 fails,
 * and failures may go to a React Native callback.
 */
package com.evsavo.monitor_app_bluetooth.bean

import com.facebook.react.bridge.Callback

data class ResultBean(
    var code: Int = -1,
    var message: String = "成功",
    var data: Array<String>? = null,

    ) {
    /**
     * @param callback 如果失败，回调到前端，可绕过此步骤
     */
    fun isSuccess(callback: Callback? = null):Boolean{
        if(code!=0&&callback!=null){
            callback(code, message, data)
        }
        return  code == 0
    }
}
