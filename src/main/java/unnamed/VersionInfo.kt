package unnamed

/**
 * The app's version as App.onCreate sets it at start (code 757, name "1.3.0"), for code that
 * reports or compares versions without reading the package manager.
 */
object VersionInfo {

    @Volatile
    private var code: Int = 0

    @Volatile
    private var name: String = ""

    fun setVersionCode(versionCode: Int) {
        code = versionCode
    }

    fun setVersionName(versionName: String) {
        name = versionName
    }

    fun versionCode(): Int = code

    fun versionName(): String = name
}
