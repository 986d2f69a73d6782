package unnamed

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's place in the instant chat queue: "waiting" for a match, "matched" (the chat
 * is [channelType]:[channelID] with [targetUserID]) or "closed".
 */
@Keep
data class InstantChat(
    @SerializedName("id") val id: String,
    @SerializedName("status") val status: String,
    @SerializedName("channelType") val channelType: String?,
    @SerializedName("channelID") val channelID: String?,
    @SerializedName("targetUserID") val targetUserID: String?,
) {
    fun isMatched(): Boolean = status == "matched" && !channelID.isNullOrEmpty()

    fun isClosed(): Boolean = status == "closed"
}

/** Shows [fragment] in [containerId], replacing what the container held. */
fun FragmentActivity.replaceFragment(fragment: Fragment, @IdRes containerId: Int) {
    supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}

/** A binding of this fragment's root view, made by [bind] while the view lives. */
fun <T : ViewBinding> Fragment.fragmentViewBindingOfRoot(bind: (View) -> T): FragmentViewBindingProperty<Fragment, T> =
    viewBinding(bind)

/** [block] gets the state's value when it changed (see [ValueState.consumeIfChanged]). */
fun <T> consumeIfChanged(state: ValueState<T>, block: (T?) -> Unit) = state.consumeIfChanged(block)

/** Shows [text], or hides the view (GONE) when it is null or empty. */
fun TextView.setTextOrHide(text: CharSequence?) = setTextOrGone(text)
