// Stand-in for Tencent's MMKV (com.tencent:mmkv). The real library keeps its data through a
// native library (libmmkv.so, built against Android's bionic libc and liblog) that cannot load on
// the JVM that runs this build under Robolectric, so its initialize always fails here. This is a
// small working replacement in plain Java with only the members the app calls: each instance is
// one file under the root directory, written on every change and read back on first open.
package com.tencent.mmkv;

import android.content.Context;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {

    /** Loads the native library by name; the real MMKV calls it before its native start. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> instances = new HashMap<>();
    private static String rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** Sets the directory the instances keep their files in and returns it. No native library is
     * needed here, so the loader is not called. */
    public static String initialize(Context context, String rootDir, LibLoader loader, MMKVLogLevel logLevel) {
        synchronized (instances) {
            if (!rootDir.equals(MMKV.rootDir)) instances.clear();
            MMKV.rootDir = rootDir;
        }
        new File(rootDir).mkdirs();
        return rootDir;
    }

    /** Initialises under the app's files directory, at the real library's default "mmkv" folder. */
    public static String initialize(Context context) {
        return initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", null, MMKVLogLevel.LevelInfo);
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, mmapID));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b:" + value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, "b:");
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public boolean encode(String key, int value) {
        return put(key, "i:" + value);
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key, "i:");
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public boolean encode(String key, long value) {
        return put(key, "l:" + value);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key, "l:");
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, "s:" + value);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key, "s:");
        return v == null ? defaultValue : v;
    }

    public boolean containsKey(String key) {
        synchronized (values) {
            return values.containsKey(key);
        }
    }

    public void removeValueForKey(String key) {
        synchronized (values) {
            if (values.remove(key) != null) save();
        }
    }

    /** The value of [key] without its type prefix, or null when it is missing or of another type. */
    private String get(String key, String prefix) {
        synchronized (values) {
            String v = values.getProperty(key);
            return v != null && v.startsWith(prefix) ? v.substring(prefix.length()) : null;
        }
    }

    private boolean put(String key, String typed) {
        synchronized (values) {
            values.setProperty(key, typed);
            return save();
        }
    }

    private boolean save() {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
