package unnamed

/**
 * Marks the application as started: App.onCreate calls [start] at the end of its synchronous part.
 * It readies the router ([RouteNavigator.init]), so that the link retry of App's start finds it ready.
 */
object AppStartup {

    fun start() {
        RouteNavigator.init(AppContext.get())
        AppLog.log(message = "App started")
    }
}
