package unnamed

/** `Firebase.crashlytics` of the Firebase KTX API, over the [CrashlyticsProvider] stand-in. */
val FirebaseHolder.crashlytics: CrashlyticsProvider.Crashlytics
    get() = CrashlyticsProvider.crashlytics(this)

/** `Firebase.remoteConfig`: the remote config values held now (none are fetched in this build). */
val FirebaseHolder.remoteConfig: ConfigProvider.RemoteConfig
    get() = ConfigProvider.current()
