package pdb.app.repo.auth

import java.util.Collections

/** The onboarding screen's run state: whether it is open now, and who finished it in this run. */
object OnBoarding {
    @Volatile
    private var active = false

    /** Set to keep onboarding from being started (e.g. while another flow owns the screen). */
    @Volatile
    var disabled = false

    private val finished: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    fun setActive(value: Boolean) {
        active = value
    }

    fun setInProgress(value: Boolean) = setActive(value)

    fun isInProgress(): Boolean = active

    fun setRunning(value: Boolean) = setActive(value)

    fun isRunning(): Boolean = active

    /** Set once home has opened onboarding in this run; home then leaves the user data to it. */
    @Volatile
    private var shown = false

    fun setShown(value: Boolean) {
        shown = value
    }

    fun isShown(): Boolean = shown

    fun isDisabled(): Boolean = disabled

    fun finishedUserIds(): MutableSet<String> = finished

    fun completedUsers(): MutableSet<String> = finished
}
