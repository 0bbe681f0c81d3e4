/*
 * Wraps one connected BLE device and GATT service for request and reply exchanges: a caller writes
 * a hex command to the write characteristic and gets one ResultBean when the notify characteristic
 * delivers a complete reply. Only one request may be pending at a time. The pending callback in
 * notifyCallback is the shared state: write sets it, and the notification handler, the main-looper
 * Handler and the write-failure path each clear it before invoking it. bleDevice and service must
 * be assigned, and notifyMsg called to subscribe, before write can receive replies. Reply chunks
 * build up in responseData until the parser stops asking for a merge, while delayed Handler
 * messages drive timeouts and optional resends.
 */
package com.evsavo.monitor_app_bluetooth.utils

import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.core.os.bundleOf
import com.evsavo.monitor_app_bluetooth.bean.ResultBean
import com.evsavo.monitor_app_bluetooth.fastble.BleManager
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleNotifyCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleReadCallback
import com.evsavo.monitor_app_bluetooth.fastble.callback.BleWriteCallback
import com.evsavo.monitor_app_bluetooth.fastble.data.BleDevice
import com.evsavo.monitor_app_bluetooth.fastble.exception.BleException
import com.evsavo.monitor_app_bluetooth.fastble.utils.HexUtil

class BluetoothSource {
    companion object {
        /**
         * One shared instance is created on first access under a lock, so every caller shares the
         * single pending-request slot below.
         */
        val instance: BluetoothSource by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BluetoothSource()
        }

        /**
         * A parser returns this code when the buffered bytes are not yet a complete reply, and
         * notification handling then keeps waiting instead of completing the request.
         */
        val MERGE_CODE = 10001

        /** The same instance, in the form the callers use. */
        @JvmStatic
        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    private val TAG = "BluetoothSource"
    /**
     * Both must be set before any call below, because the characteristics are looked up by UUID in
     * service on every call.
     */
    var bleDevice: BleDevice? = null
    var service: BluetoothGattService? = null
    private val writeUUID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E"

    private val notifyUUID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E"

    /**
     * Collects the bytes of the current reply across notifications. It is cleared at the start of
     * each write and appended to until a parse result other than MERGE_CODE completes the request.
     */
    private val responseData = arrayListOf<Byte>()

    /**
     * A non-null value means a request is outstanding. Every completion path copies it to a local
     * and nulls it before invoking it, so each request is answered once.
     */
    private var notifyCallback: ((ResultBean) -> Unit)? = null
    /**
     * These are the Handler message codes: TIMEOUT ends the request with result 13, and TIMEOUT +
     * 1 triggers a resend.
     */
    val TIMEOUT = 100


    /**
     * Runs on the main looper. A complete reply removes the delayed messages posted from write's
     * success callback, so only unanswered requests reach this handler.
     */
    val handle = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == TIMEOUT) {
                notifyCallback?.invoke(ResultBean(13, "蓝牙接收数据超时"))
                notifyCallback = null
                Log.i(TAG, "Notify等待超时")
            } else if (msg.what == TIMEOUT + 1) {
                // 重发：取出上次写入的参数，次数加一后再次写入
                val data = msg.data
                // Trace with failedResend true: the first write carries attempNum 0, the resend
                // carries 1 and the next carries 2. At 2 the success path schedules TIMEOUT
                // instead, so a command goes out at most three times before result 13.
                val attempNum = data.getInt("attempNum") + 1
                val code = data.getString("code")
                val failedResend = data.getBoolean("failedResend")
                val delayMillis = data.getLong("delayMillis")
                if (code != null) {
                    // The slot is cleared first because write rejects the call with code 15 while
                    // notifyCallback is set. The same callback is handed back, so the original
                    // caller still gets the answer.
                    val callBack = notifyCallback
                    notifyCallback = null
                    write(code, delayMillis, failedResend, attempNum, null, callBack)
                }
            }
        }
    }

    fun stopNotify() {
        //查找通知特征值
        var characteristic = service?.characteristics?.find {
            // Compared in lowercase because UUID.toString yields lowercase hex while the constants
            // are uppercase.
            it.uuid.toString().lowercase() == notifyUUID.lowercase()
        }
        BleManager.getInstance().stopNotify(bleDevice, characteristic?.service?.uuid?.toString(), characteristic?.uuid.toString())

    }

    /**
     * Subscribes to notifications on the notify characteristic. Replies reach the pending callback
     * only through onCharacteristicChanged below, so this must be called before write.
     */
    fun notifyMsg() {


        //查找通知特征值
        var characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == notifyUUID.lowercase()
        }


        BleManager.getInstance().notify(
            bleDevice,
            characteristic?.service?.uuid?.toString(),
            characteristic?.uuid.toString(),
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    Log.i(TAG, "onNotifySuccess")
                }

                override fun onNotifyFailure(exception: BleException?) {
                    Log.i(TAG, "onNotifyFailure ${exception?.description}")
                }


                //收到通知数据
                override fun onCharacteristicChanged(data: ByteArray) {

                    val chars = characteristic?.value
                    Log.i(TAG, "onCharacteristicChanged=${HexUtil.formatHexString(chars, true)}")
                    var responseBean: ResultBean
                    if (chars != null) {
                        // Chunks are appended, so a reply split over several notifications is
                        // parsed as everything received since the last write.
                        responseData.addAll(chars.toList())
                        Log.i(TAG, "onCharacteristicChanged chars=${HexUtil.formatHexString(responseData.toByteArray(), true)}")
                        // The whole buffer is re-encoded on every chunk, so the parsers always see
                        // the reply from its first byte.
                        val code = HexUtil.encodeHex(responseData.toByteArray(), true)

                        //当为4745前缀的固件升级信息时
                        if (code[0] == '4' && code[1] == '7' &&
                            code[2] == '4' &&
                            code[3] == '5'
                        ) {
                            // A reply whose first two bytes are 0x47 0x45 encodes to a string
                            // starting with 4745 and goes to the firmware parser; every other
                            // reply uses parseResponse.
                            responseBean = parseFirmwareUpdateResponse(code)
                        } else {
                            responseBean = parseResponse(code)
                        }

                        // Returning here keeps the buffer, notifyCallback and any scheduled
                        // timeout or resend, so the next chunk re-parses the longer buffer.
                        if (responseBean.code == MERGE_CODE) {
                            Log.w(TAG, "数据被分包了，需要合包")
                            return
                        }

                        // The slot is cleared before invoking, so the callback may issue the next
                        // write straight away.
                        val callBack = notifyCallback
                        notifyCallback = null
                        callBack?.invoke(responseBean)
                        // Cancels the timeout and any scheduled resend so that neither fires after
                        // the answer has been delivered.
                        handle.removeMessages(TIMEOUT)
                        handle.removeMessages(TIMEOUT + 1)

                    }
                }
            })
    }

    /**
     * This write neither checks nor sets notifyCallback and schedules no timeout, so it can run
     * while a request is pending. callBack runs from onWriteSuccess, and failures are only logged.
     */
    fun writeNoCallBack(code: String, callBack: (() -> Unit)? = null) {
        //查找写入特征值
        var characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == writeUUID.lowercase()
        }

        Log.i(TAG, "writeNoCallBack..." + characteristic + "  code=${code}")

        BleManager.getInstance().write(bleDevice, characteristic?.service?.uuid?.toString(), characteristic?.uuid.toString(), HexUtil.hexStringToBytes(code), false,
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    val result = HexUtil.formatHexString(justWrite, true)


                    Log.i(TAG, "onWriteSuccess $result")

                    callBack?.invoke()

                }

                override fun onWriteFailure(exception: BleException?) {
                    Log.i(TAG, "onWriteFailure code=${code} ${exception?.description}")

                }
            }
        )
    }


    /**
     * Each request ends one of four ways: the reply arrives through notifications, code 13 comes
     * after delayMillis with no reply, code 14 comes on a write failure, or code 15 comes at once
     * if another request is pending. attempNum counts resends and is set by the Handler.
     */
    fun write(
        code: String, delayMillis: Long = 5000, failedResend: Boolean = false, attempNum: Int = 0,
        writeCallback: (() -> Unit)?  = null, callBack: ((ResultBean) -> Unit)? = null) {

        // A rejected call leaves the existing request untouched.
        if (notifyCallback != null) {
            callBack?.invoke(ResultBean(15, "接口调用没有一致性"))
            Log.i(TAG, "${code}  写入过于频繁")
            return
        }
        notifyCallback = callBack
        // Cleared here so that a new reply never merges with leftovers from the previous one.
        responseData.clear()

        //查找写入特征值
        var characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == writeUUID.lowercase()
        }


        Log.i(TAG, "writeNoCallBack..." + characteristic + "  code=${code}")

        BleManager.getInstance().write(bleDevice, characteristic?.service?.uuid?.toString(), characteristic?.uuid.toString(), HexUtil.hexStringToBytes(code), false,
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    writeCallback?.invoke()
                    // Timing starts only after a successful write. For example, with the default
                    // 5000 ms and failedResend true, the command goes out at about 0 s, 5 s and 10
                    // s. The request then fails with code 13 near 15 s unless a reply arrives
                    // first.
                    if (failedResend && attempNum < 2) {
                        val message = Message.obtain()
                        message.setData(bundleOf("code" to code, "failedResend" to failedResend, "attempNum" to attempNum, "delayMillis" to delayMillis))
                        message.what = TIMEOUT + 1
                        handle.sendMessageDelayed(message, delayMillis)
                    } else {
                        handle.sendEmptyMessageDelayed(TIMEOUT, delayMillis)
                    }

                    val result = HexUtil.formatHexString(justWrite, true)


                    Log.i(TAG, "onWriteSuccess $result")
                }

                override fun onWriteFailure(exception: BleException?) {
                    // Clearing the pending callback lets the next write through the single-request
                    // guard; the caller hears code 14.
                    val callBack = notifyCallback
                    notifyCallback = null
                    callBack?.invoke(ResultBean(14, "蓝牙写入数据失败"))
                    Log.i(TAG, "onWriteFailure  code=${code}${exception?.description}")

                }
            }
        )
    }


    /** A firmware frame takes the same path as any other request. */
    fun write(code: String, isFirmwareUpdate: Boolean, callBack: ((ResultBean) -> Unit)?) = write(code, callBack = callBack)

    /**
     * Reads the write characteristic and only logs the outcome; the data read is neither returned
     * nor added to responseData.
     */
    fun read() {
        //查找写入特征值
        var characteristic = service?.characteristics?.find {
            it.uuid.toString().lowercase() == writeUUID.lowercase()
        }

        BleManager.getInstance().read(bleDevice, characteristic?.service?.uuid?.toString(), characteristic?.uuid.toString(),
            object : BleReadCallback() {
                override fun onReadSuccess(data: ByteArray) {
                    Log.i(TAG, "onReadSuccess")
                }

                override fun onReadFailure(exception: BleException) {
                    Log.i(TAG, "onReadFailure ${exception.description}")
                }
            }
        )
    }

}
