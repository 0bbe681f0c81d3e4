// Stand-in for the solar inverter, a device, on Robolectric's Bluetooth shadows (test scope). It
// shows one named device to LE scans, accepts GATT connections, offers the UART service and answers
// each write on a later turn of the main looper through notifications: Modbus RTU (slave 01) from
// its register table, and the 4745 firmware frames into its flash. Every reply is computed from the
// frame and the table.
package inverter

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.zip.CRC32

class Inverter(val name: String = "Inverter-01", val mac: String = "AA:BB:CC:DD:EE:01") {
  /** 16-bit registers by address; a register never written reads 0. */
  val registers = HashMap<Int, Int>()
  /** Bytes written by firmware packages, by flash address. */
  val flash = HashMap<Int, Byte>()
  var bufferSize = 256
  var chipCode = "H7"
  var firmwareVersion = "V1.00"
  /** Off, it takes writes but sends no reply. */
  var answering = true
  /** Off, it refuses the phone's MTU request. */
  var acceptingMtu = true
  /** Off, its connections offer only the Generic Access service, not the UART one. */
  var offeringService = true

  private val handler = Handler(Looper.getMainLooper())
  private val service = BluetoothGattService(uuid("6E400001"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
  private val rx = BluetoothGattCharacteristic(uuid("6E400002"), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
  private val tx = BluetoothGattCharacteristic(uuid("6E400003"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
  private var imageSize = 0L
  private var packageBytes: ByteArray? = null

  private fun uuid(prefix: String) = UUID.fromString("$prefix-B5A3-F393-E0A9-E50E24DCCA9E")

  init {
    tx.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
    service.addCharacteristic(rx)
    service.addCharacteristic(tx)
  }

  /** Starts advertising and accepting connections; Bluetooth must be on. */
  fun install() {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    val device = adapter.getRemoteDevice(mac)
    shadowOf(device).setName(name)
    shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -50, 0L))
    shadowOf(device).setGattConnectionInterceptor { gatt ->
      val shadow = shadowOf(gatt)
      shadow.addDiscoverableService(if (offeringService) service
      else BluetoothGattService(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY))
      shadow.allowCharacteristicNotification(tx)
      shadow.setGattCallback(Link(gatt, shadow.gattCallback))
      handler.post { shadow.notifyConnection(mac) }
    }
  }

  fun setRegisters(address: Int, words: List<Int>) = words.forEachIndexed { i, word -> registers[address + i] = word }

  /** The connection: GATT events pass on to the phone's callback, and each write is answered. */
  private inner class Link(val gatt: BluetoothGatt, val phone: BluetoothGattCallback) : BluetoothGattCallback() {
    var chunk = 20
    var notifying = false

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = phone.onConnectionStateChange(gatt, status, newState)

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = phone.onServicesDiscovered(gatt, status)

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
      if (acceptingMtu) chunk = mtu - 3
      phone.onMtuChanged(gatt, mtu, if (acceptingMtu) status else BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED)
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
      notifying = descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
      phone.onDescriptorWrite(gatt, descriptor, status)
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
      val frame = characteristic.value.copyOf()
      phone.onCharacteristicWrite(gatt, characteristic, status)
      val reply = answer(frame)
      if (reply != null && notifying && answering) send(reply, 0)
    }

    /** One notification of at most MTU - 3 bytes a turn. */
    fun send(reply: ByteArray, from: Int) {
      handler.post {
        val part = reply.copyOfRange(from, minOf(reply.size, from + chunk))
        tx.value = part
        phone.onCharacteristicChanged(gatt, tx, part)
        if (from + chunk < reply.size) send(reply, from + chunk)
      }
    }
  }

  private fun answer(frame: ByteArray): ByteArray? {
    val pending = packageBytes
    return when {
      pending != null -> firmwarePackage(pending + frame)
      frame.size >= 8 && frame[0] == 0x47.toByte() && frame[1] == 0x45.toByte() -> firmware(frame)
      else -> modbus(frame)
    }
  }

  private fun u8(data: ByteArray, at: Int) = data[at].toInt() and 0xFF

  private fun u16(data: ByteArray, at: Int) = u8(data, at) shl 8 or u8(data, at + 1)

  private fun u16le(data: ByteArray, at: Int) = u8(data, at) or (u8(data, at + 1) shl 8)

  private fun u32le(data: ByteArray, at: Int) = u16le(data, at).toLong() or (u16le(data, at + 2).toLong() shl 16)

  private fun le(value: Long, bytes: Int) = ByteArray(bytes) { (value ushr (8 * it)).toByte() }

  private fun crc16(data: ByteArray, from: Int, to: Int): Int {
    var crc = 0xFFFF
    for (i in from until to) {
      crc = crc xor u8(data, i)
      repeat(8) { crc = if (crc and 1 != 0) (crc ushr 1) xor 0xA001 else crc ushr 1 }
    }
    return crc
  }

  /** Slave 01: 03 reads, 06 and 10 write; a frame with a wrong CRC gets no answer. */
  private fun modbus(frame: ByteArray): ByteArray? {
    val size = frame.size
    if (size < 8 || frame[0].toInt() != 1 || crc16(frame, 0, size - 2) != u16le(frame, size - 2)) return null
    val address = u16(frame, 2)
    val count = u16(frame, 4)
    val body = when (u8(frame, 1)) {
      0x03 -> byteArrayOf(1, 3, (count * 2).toByte()) + ByteArray(count * 2) { (registers.getOrDefault(address + it / 2, 0) shr (8 - 8 * (it % 2))).toByte() }
      0x06 -> frame.copyOf(6).also { registers[address] = count }
      0x10 -> if (size != 9 + 2 * count || u8(frame, 6) != 2 * count) byteArrayOf(1, 0x90.toByte(), 3)
      else frame.copyOf(6).also { setRegisters(address, List(count) { u16(frame, 7 + 2 * it) }) }
      else -> byteArrayOf(1, (u8(frame, 1) or 0x80).toByte(), 1)
    }
    return body + le(crc16(body, 0, body.size).toLong(), 2)
  }

  /** 4745, CRC of the rest, command, length (little-endian), payload. */
  private fun firmware(frame: ByteArray): ByteArray? {
    if (u16(frame, 4) == 0x1200) return firmwarePackage(frame)
    if (crc16(frame, 4, frame.size) != u16le(frame, 2)) return null
    return when (u16(frame, 4)) {
      0x0000 -> firmwareReply(0x0080, byteArrayOf(0) + le(bufferSize.toLong(), 2) + 0)
      0x1000 -> firmwareReply(0x1080, firmwareVersion.toByteArray().copyOf(16) + chipCode.toByteArray())
      0x1100 -> {
        imageSize = u32le(frame, 48)
        firmwareReply(0x1180, byteArrayOf(0))
      }
      0x1300 -> {
        val crc = CRC32().apply { update(image(imageSize.toInt())) }.value
        firmwareReply(0x1380, byteArrayOf(if (crc == u32le(frame, 8)) 0 else 1))
      }
      else -> null
    }
  }

  /** A package comes in its first write and the writes after it until its length is in. */
  private fun firmwarePackage(frame: ByteArray): ByteArray? {
    if (frame.size < 8 + u16le(frame, 6)) {
      packageBytes = frame
      return null
    }
    packageBytes = null
    val crcOk = crc16(frame, 4, frame.size) == u16le(frame, 2)
    if (crcOk) frame.copyOfRange(20, frame.size).forEachIndexed { i, byte -> flash[u32le(frame, 12).toInt() + i] = byte }
    return firmwareReply(0x1280, byteArrayOf(if (crcOk) 0 else 1))
  }

  private fun firmwareReply(command: Int, payload: ByteArray): ByteArray {
    val body = byteArrayOf((command shr 8).toByte(), command.toByte()) + le(payload.size.toLong(), 2) + payload
    return byteArrayOf(0x47, 0x45) + le(crc16(body, 0, body.size).toLong(), 2) + body
  }

  /** The firmware image as flashed from 0x10000 on. */
  fun image(size: Int) = ByteArray(size) { flash[0x10000 + it] ?: 0 }
}
