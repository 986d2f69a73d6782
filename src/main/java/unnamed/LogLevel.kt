package unnamed

/** MMKV's log levels, under the name App.onCreate uses when it initialises MMKV. */
typealias LogLevel = com.tencent.mmkv.MMKVLogLevel
