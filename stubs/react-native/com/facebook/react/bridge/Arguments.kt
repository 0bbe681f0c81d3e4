// Stand-in for React Native (it cannot run on a JVM): only the members this module calls.
package com.facebook.react.bridge

/** A map handed to JS. */
interface WritableMap {
  fun putBoolean(key: String, value: Boolean)
  fun putInt(key: String, value: Int)
  fun putString(key: String, value: String?)
  fun putMap(key: String, value: WritableMap?)
  fun putArray(key: String, value: WritableArray?)
}

/** An array handed to JS. */
interface WritableArray {
  fun pushString(value: String?)
  fun pushMap(value: WritableMap?)
}

/** Plain values, so the host can print them as JSON. */
class WritableNativeMap : LinkedHashMap<String, Any?>(), WritableMap {
  override fun putBoolean(key: String, value: Boolean) { put(key, value) }
  override fun putInt(key: String, value: Int) { put(key, value) }
  override fun putString(key: String, value: String?) { put(key, value) }
  override fun putMap(key: String, value: WritableMap?) { put(key, value) }
  override fun putArray(key: String, value: WritableArray?) { put(key, value) }
}

class WritableNativeArray : ArrayList<Any?>(), WritableArray {
  override fun pushString(value: String?) { add(value) }
  override fun pushMap(value: WritableMap?) { add(value) }
}

object Arguments {
  @JvmStatic
  fun createMap(): WritableMap = WritableNativeMap()

  @JvmStatic
  fun createArray(): WritableArray = WritableNativeArray()

  /** Nested maps and lists become maps and arrays; other values stay as they are. */
  @JvmStatic
  fun makeNativeMap(objects: Map<*, *>?): WritableNativeMap = WritableNativeMap().apply {
    objects?.forEach { (key, value) -> put(key.toString(), convert(value)) }
  }

  @JvmStatic
  fun makeNativeArray(objects: List<*>?): WritableNativeArray = WritableNativeArray().apply {
    objects?.forEach { add(convert(it)) }
  }

  /** A callback's arguments as JS receives them; like React Native's bridge, it refuses other types. */
  @JvmStatic
  fun fromJavaArgs(args: Array<out Any?>): WritableNativeArray = WritableNativeArray().apply {
    args.forEach {
      require(it == null || it is Boolean || it is Int || it is Double || it is Float || it is String || it is WritableNativeMap ||
        it is WritableNativeArray) { "Cannot convert argument of type ${it?.javaClass}" }
      add(it)
    }
  }

  private fun convert(value: Any?): Any? = when (value) {
    is WritableNativeMap, is WritableNativeArray -> value
    is Map<*, *> -> makeNativeMap(value)
    is List<*> -> makeNativeArray(value)
    else -> value
  }
}
