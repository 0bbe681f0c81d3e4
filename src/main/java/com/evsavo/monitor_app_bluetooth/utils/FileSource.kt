/*
 * Keeps one shared cache of safety-rule register values parsed from rule file content and answers
 * register-range requests from it through a callback. A write at the Safty_Rule start address
 * drops the cache so the content is parsed again. Writes at other addresses reuse the cache when
 * it exists and parse the content only when it is empty.
 */
package com.evsavo.monitor_app_bluetooth.utils

import com.evsavo.monitor_app_bluetooth.RegisterAddress
import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import unnamed.SaftyRuleUtlis

/**
 * 写文件用
 *
 */
class FileSource {

    companion object{
        /**
         * SYNCHRONIZED lazy creation gives every thread the same instance.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            FileSource()
        }
    }
    private val TAG="FileSource"
    /**
     * Holds one four-character hex value per register, indexed by offset from the Safty_Rule
     * address.
     */
    private var array:Array<String?>?=null


    /**
     * 用户文件写入
     *
     * @param address String 起始地址
     * @param count Int 数目
     * @param content String
     */
    fun write(address: String, count: Int, content: String, callBack:((bean:ResultBean)->Unit)?=null){
        if(RegisterAddress.Safty_Rule==address ){
            array=null
        }

        if(array==null) {
            val list = SaftyRuleUtlis.getRuleContent(content) ?: emptyList()
            // Only a list of exactly nine entries is used; its entries are joined and cut into
            // four-character values.
            if(list.size==9){
                val s = list.reduce { acc, element -> "$acc$element" }
                array = arrayOfNulls(s.length/4)
                // 每4个字符为一个寄存器值
                for(i in 0 until s.length step 4){
                    if(i%4==0){
                        array!![i/4]=s.substring(i,i+4)
                    }
                }
            }
        }

        // Without a 9-entry rule list there is no cache: the caller hears a format error.
        if(array==null){
            callBack?.invoke(ResultBean(18,"安全规则文件格式错误"))
            return
        }
        val bean=ResultBean()
        bean.code=0
        bean.message="成功"
        // Offset into the cache: an address two above Safty_Rule with count 3 returns slots 2 to
        // 4.
        val startIndex= ParseUtil.hexStringToDecimal(address)-ParseUtil.hexStringToDecimal(RegisterAddress.Safty_Rule)
        val r=array!!.sliceArray(startIndex..startIndex+count-1)
        bean.data=r.requireNoNulls()
        callBack?.invoke(bean)
    }

}
