package unnamed

/**
 * Where the crash reporter and analytics learn who is using the app: App.onCreate registers how to
 * read the signed-in user's id and session; [Analytics.refresh] reads them.
 */
object ProviderRegistry {

    @Volatile
    private var userIdSupplier: () -> String? = { null }

    @Volatile
    private var sessionIdSupplier: () -> String? = { null }

    fun setUserIdSupplier(supplier: () -> String?) {
        userIdSupplier = supplier
    }

    fun setSessionIdSupplier(supplier: () -> String?) {
        sessionIdSupplier = supplier
    }

    /** The signed-in user's id; null when nobody is signed in or it cannot be read. */
    fun userId(): String? = runCatching { userIdSupplier() }.getOrNull()?.takeIf { it.isNotEmpty() }

    fun sessionId(): String? = runCatching { sessionIdSupplier() }.getOrNull()?.takeIf { it.isNotEmpty() }
}
