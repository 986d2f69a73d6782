package unnamed

/** A list adapter that may show names in the user's language ([isI18nEnabled]). */
interface I18nAdapter : LocalI18nProvider {
    var isI18nEnabled: Boolean

    override fun useLocalI18n(): Boolean = isI18nEnabled
}
