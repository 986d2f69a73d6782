package unnamed

/**
 * The local-translation helpers of LocalI18nUtils.kt under the object name that callers use.
 */
object LocalI18nUtils {
    /**
     * The translation of a name map for the user's language, null when translation is off or the
     * text is already in that language; never throws when no user is signed in.
     */
    fun findTranslationSafely(i18n: Map<String, String>): String? = i18n.findTranslationIfEnabled()
}
