package unnamed

import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.repo.irl.IRLFilter
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/** A UI state value that a collector takes once it changed ([ValueState]). */
typealias PendingOption<T> = ValueState<T>

/** A state with no value yet. */
fun <T> ValueState.Companion.initial(): ValueState<T> = valueState()

/** The general load state ([AdLoadState]). */
typealias LoadingState = AdLoadState

/** The IRL feed's filters ([result]), as the server answers them. */
data class IRLFilters(@SerializedName("results") val result: List<IRLFilter>?)

interface IRLApi {
    @GET("/api/v2/irl/filters")
    suspend fun getFilters(): Result<IRLFilters>

    /** Sets filter id -> option id; answers all filters with the new selection. */
    @PUT("/api/v2/irl/filters")
    suspend fun updateFilter(@Body body: Map<String, String>): Result<IRLFilters>
}

/** Posted when the IRL feed's filters changed, so the feed loads again. */
class IRLFilterChangedEvent

/** Adds [fragment], with [args], as this activity's content. */
fun FragmentActivity.addContentFragment(fragment: Fragment, args: Bundle?) {
    if (args != null) fragment.arguments = args
    navigateTo(fragment, addToBackStack = false)
}

/** This text, or [fallback]'s when null or empty. */
inline fun String?.ifNullOrEmpty(fallback: () -> String): String = if (isNullOrEmpty()) fallback() else this

@ColorInt
fun Fragment.color(@ColorRes res: Int): Int = getColorCompat(res)

/**
 * A new [className] made with [args] (a class of another area, named while it is outside the
 * build; null while it is not there); its constructor is the first one taking that many arguments.
 */
@Suppress("UNCHECKED_CAST")
fun <T> newByName(className: String, vararg args: Any?): T? =
    runCatching { Class.forName(className) }.getOrNull()
        ?.constructors?.first { it.parameterCount == args.size }?.newInstance(*args) as T?

/** Calls this object's public method [name] that takes [args.size] arguments, if it has one. */
fun Any.callByName(name: String, vararg args: Any?): Any? =
    javaClass.methods.firstOrNull { it.name == name && it.parameterCount == args.size }?.invoke(this, *args)
