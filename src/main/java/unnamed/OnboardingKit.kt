package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.core.view.WindowCompat
import pdb.app.network.bean.Error
import pdb.app.wording.R as WordingR

/** The steps of onboarding, each with what the user has entered so far. */
sealed class Step {
    data class Username(val name: String = "", val error: String? = null) : Step()
    data class Birth(val month: String = "", val year: String = "", val error: String? = null) : Step()
    data class Gender(val options: List<String>, val selected: String? = null) : Step() {
        /** This step with the user's [gender] chosen (none when empty). */
        fun toStep(gender: String) = copy(selected = gender.ifEmpty { null })
    }
    /** The categories to pick from, the picked ones, and the user's four-letter type ([mbti]). */
    data class Category(val availCategories: List<pdb.app.onboarding.api.OnboardingCategory> = emptyList(), val selected: Set<String> = emptySet(), val mbti: String? = null) : Step()
    data class Subcategory(val subcategories: List<pdb.app.onboarding.api.OnboardingSubcategory> = emptyList(), val selected: Set<String> = emptySet()) : Step()
    data class Planet(val planets: List<pdb.app.personality.api.Planet> = emptyList(), val selected: String? = null) : Step()
    data class Avatar(val url: String? = null) : Step() {
        fun fromUrl(url: String?) = copy(url = url)
    }
    object Story : Step()
}

/** The onboarding steps under the names their helpers use. */
typealias MbtiStep = Step.Category
typealias GenderStep = Step.Gender
typealias PhotoStep = Step.Avatar
typealias IrlStep = Step.Story

/** The user's first story is up (onboarding's story step). */
class IrlEvent

/** The app's bus, for onboarding's events. */
typealias NavigationEvents = EventBus

/** What the onboarding screen is told to do. */
sealed interface NavigationEvent

/** The current step is done: go on to the next one. */
object NavigationDone : NavigationEvent

/** Onboarding is through: close it. */
object FinishEvent : NavigationEvent

/** The entered birth date, to be confirmed with the age it gives before it is sent. */
data class AgeConfirm(val year: Int, val month: Int, val age: Int) : NavigationEvent

/** The entered age is under the app's limit: the user is shown the block alert. */
object LoginEvent : NavigationEvent

/** The session was refused: sign in again, told why. */
data class LoginErrorEvent(val error: Error) : NavigationEvent

/** An activity that draws behind the system bars. */
interface EdgeToEdgeSupport {
    fun isEdgeToEdge(): Boolean = true
}

/** Marks an activity with the shared screen traits (system bars, keyboard). */
interface ActivityTrait

/** Lays the window out behind the system bars, as an [EdgeToEdgeSupport] screen wants. */
fun Activity.setupSystemBars() {
    WindowCompat.setDecorFitsSystemWindows(window, !(this is EdgeToEdgeSupport && isEdgeToEdge()))
}

/** Logs an analytics event of this screen. */
fun ComponentActivity.track(name: String, params: (android.os.Bundle.() -> Unit)? = null) =
    Analytics.track(name, params)

/** Logs a caught error without failing. */
fun Throwable.logCaught() = AppLog.error("Caught", this)

@Composable
fun pxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
fun AppTheme(content: @Composable () -> Unit) = MaterialTheme(content = content)

@Composable
fun LoadingView(modifier: Modifier = Modifier, tint: Color = Color.Gray) {
    CircularProgressIndicator(modifier = modifier, color = tint)
}

@Composable
fun ErrorView(modifier: Modifier = Modifier, onRetry: () -> Unit) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(WordingR.string.network_error))
        Button(onClick = onRetry) { Text(stringResource(WordingR.string.retry)) }
    }
}

/** The empty state of a list ([PagingState], [LoadState]). */
@Composable
fun EmptyView(modifier: Modifier = Modifier) {
    Text(stringResource(WordingR.string.load_state_empty), modifier = modifier)
}

/**
 * A dialog with a title, a message and a row of buttons; [listener] gets the clicked button (its
 * id is the button's id). With autoDismiss off the listener closes it.
 */
class ConfirmDialog(
    private val context: Context,
    private val title: CharSequence?,
    private val message: CharSequence?,
    private val listener: (View) -> Unit,
) {
    data class Button(val id: Int, val name: String, val confirmButton: Boolean = false) {
        /** A button drawn in [textColor]: the dialog's confirm button. */
        constructor(id: Int, name: String, textColor: Int) : this(id, name, true)
        constructor(id: Int, title: String, textColor: Int, filled: Boolean) : this(id, title, filled)
    }

    private var buttons: Array<Button> = emptyArray()
    private var autoDismiss = true
    var dialog: AlertDialog? = null
        private set

    fun setButtons(buttons: Array<Button>, autoDismiss: Boolean = true): ConfirmDialog {
        this.buttons = buttons
        this.autoDismiss = autoDismiss
        return this
    }

    fun setButtons(vararg buttons: Button): ConfirmDialog = setButtons(arrayOf(*buttons))

    /** Same as [setButtons]. */
    fun withButtons(vararg buttons: Button): ConfirmDialog = setButtons(arrayOf(*buttons))

    fun show() {
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
        buttons.forEach { b ->
            val click = android.content.DialogInterface.OnClickListener { d, _ ->
                listener(View(context).apply { id = b.id })
                if (autoDismiss || !b.confirmButton) d.dismiss()
            }
            if (b.confirmButton) builder.setPositiveButton(b.name, click) else builder.setNegativeButton(b.name, click)
        }
        dialog = builder.show()
        if (!autoDismiss) buttons.lastOrNull { it.confirmButton }?.let { b ->
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { listener(View(context).apply { id = b.id }) }
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    /** A button by its text; any action other than cancel confirms. */
    data class Action(val id: Int, val text: String, val textColor: Int = 0)

    fun setActions(actions: Array<Action>, autoDismiss: Boolean = true): ConfirmDialog =
        setButtons(actions.map { Button(it.id, it.text, it.id != pdb.app.base.R.id.common_cancel) }.toTypedArray(), autoDismiss)

    fun showDialog() = show()

    companion object {
        /** The id of a dialog's cancel button. */
        val CANCEL: Int get() = pdb.app.base.R.id.common_cancel
    }
}

/** The plain cancel action of a [ConfirmDialog]. */
fun ConfirmDialog.Companion.cancelAction(): ConfirmDialog.Action =
    cancelButton().let { ConfirmDialog.Action(it.id, it.name) }

/** The plain cancel button of a [ConfirmDialog]. */
fun ConfirmDialog.Companion.cancelButton(): ConfirmDialog.Button =
    ConfirmDialog.Button(
        id = pdb.app.base.R.id.common_cancel,
        name = AppContext.get().getString(WordingR.string.common_cancel),
    )
