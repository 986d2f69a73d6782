package unnamed

import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale

/** Start-up work on the app's language. */
object AssetWarmup {

    /**
     * Makes the language picked in the app's settings (AppCompat's application locales) the
     * process's default locale, so that text formatted outside an activity (dates, numbers) uses
     * it too. Returns the language in force: the picked one, else the device's.
     */
    fun applyLanguage(): String {
        val picked = AppCompatDelegate.getApplicationLocales()[0] ?: return DeviceLocale.defaultLanguage()
        if (Locale.getDefault() != picked) Locale.setDefault(picked)
        return picked.language
    }
}
