package unnamed

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/** The device's language, for users who have not chosen one in the app. */
object DeviceLocale {

    /** The ISO 639-1 code of the device's first system language ("en"). */
    fun defaultLanguage(): String =
        ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.language
            ?: Locale.getDefault().language
}
