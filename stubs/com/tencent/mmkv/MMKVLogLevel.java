// Stand-in for MMKV's log level enum (com.tencent:mmkv); see MMKV.java beside it for why.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
