// The host example: React Native's part, done by one short class under Robolectric. It creates the
// modules only through BluetoothPackage().createNativeModules(context), as React Native does, runs
// a script against the inverter stand-in and prints every callback, promise, event and started
// activity. Run it with the README's start command.
package example

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import com.evsavo.monitor_app_bluetooth.BluetoothPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import inverter.Inverter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Host {
  @Test
  fun run() {
    HostSession().run(File(System.getProperty("script")).readText())
  }
}

/**
 * Script lines: `Module.method [json args]` (a Callback or Promise parameter is supplied here),
 * `wait ms`, `registers hexAddress word...`, `set bluetooth|gps|location on|off`, `# comment`.
 */
class HostSession(private val print: (String) -> Unit = ::println) {
  val inverter = Inverter()
  private val application = RuntimeEnvironment.getApplication()
  val context = ReactApplicationContext(application)
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
  private val modules: Map<String, NativeModule>

  init {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    inverter.install()
    context.currentActivity = activity
    context.eventListener = { name, data -> out("event $name ${gson.toJson(data)}") }
    modules = BluetoothPackage().createNativeModules(context).associateBy { it.getName() }
  }

  @Synchronized
  private fun out(line: String) = print(line)

  fun run(script: String) {
    script.lines().forEach(::line)
    shadowOf(Looper.getMainLooper()).idle()
  }

  fun line(text: String) {
    val words = text.trim().split(Regex("\\s+"), limit = 2)
    when (words[0]) {
      "", "#" -> {}
      "wait" -> runFor(words[1].toLong())
      "registers" -> words[1].split(" ").map { it.toInt(16) }.let { inverter.setRegisters(it[0], it.drop(1)) }
      "set" -> words[1].split(" ").let { set(it[0], it[1] == "on") }
      else -> if (!words[0].startsWith("#")) call(words[0], words.getOrElse(1) { "[]" })
    }
  }

  /** Runs the main looper for ms of clock, at the pace of real time. */
  fun runFor(ms: Long) {
    repeat(((ms + 9) / 10).toInt()) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
      Thread.sleep(10)
    }
  }

  private fun set(what: String, on: Boolean) {
    when (what) {
      "bluetooth" -> {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
          .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
      }
      "gps" -> shadowOf(application.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
      "location" -> if (on) shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
      else shadowOf(application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }
  }

  private fun call(name: String, json: String) {
    val (moduleName, methodName) = name.split(".")
    val module = modules.getValue(moduleName)
    val method = module.javaClass.methods.single { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
    val args = JsonParser.parseString(json).asJsonArray.iterator()
    val params = method.parameterTypes.map { type ->
      when (type) {
        Callback::class.java -> Callback { out("callback $name ${gson.toJson(Arguments.fromJavaArgs(it))}") }
        Promise::class.java -> Promise { out("resolve $name ${gson.toJson(it)}") }
        else -> gson.fromJson(args.next(), type)
      }
    }
    method.invoke(module, *params.toTypedArray())
    // The settings screen that a call starts is closed at once, and its result goes back through
    // the React context, as React Native's activity passes it on.
    shadowOf(activity).nextStartedActivityForResult?.let {
      out("activity ${it.intent.action} for result ${it.requestCode}")
      context.onActivityResult(activity, it.requestCode, Activity.RESULT_CANCELED, null)
    }
  }
}
