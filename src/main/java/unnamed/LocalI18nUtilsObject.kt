package unnamed

import androidx.compose.runtime.MutableState

/**
 * The local-translation switch and lookups of LocalI18nUtils.kt, for the callers that reach them
 * through `LocalI18nUtils.` rather than as top-level functions.
 */
object LocalI18nUtils {
    /** Compose state of the switch, as the composables read it. */
    val localI18nState: MutableState<Boolean>
        get() = unnamed.localI18nState.value

    fun isLocalI18nEnabled(): Boolean = unnamed.isLocalI18nEnabled()

    fun setLocalI18nEnabled(enabled: Boolean) = unnamed.setLocalI18nEnabled(enabled)

    /** The user's-language entry of [i18n], or null when translation is off or there is none. */
    fun findTranslationSafely(i18n: Map<String, String>): String? = i18n.findTranslationIfEnabled()

    /** The user's-language entry of [i18n] whether translation is on or off. */
    fun localized(i18n: Map<String, String>): String? = i18n.findTranslation()
}
