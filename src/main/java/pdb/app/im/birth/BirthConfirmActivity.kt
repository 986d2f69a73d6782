/*
 * Collects a birth month and year in a Compose form, checks them against the calendar, asks the
 * user to confirm in an alert, then sends only the year to the server. Each keystroke goes through
 * setBirth, which stores digits-only text in state and clears the error flag. confirm validates
 * the input and, when it is valid, shows the alert whose OK action calls send. On success, send
 * copies the returned age status onto the current user, marks the birth year recorded and finishes
 * the activity; on failure it logs and shows the error and the screen stays open.
 */
package pdb.app.im.birth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import java.util.Calendar
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseActivity
import pdb.app.common.UserContext
import pdb.app.im.api.IMAPI
import pdb.app.repo.user.BirthYear
import pdb.app.wording.R.string
import unnamed.AppAlert
import unnamed.AppLog
import unnamed.BirthState
import unnamed.TokenStore
import unnamed.checkError
import unnamed.showError

/**
 * Asks the signed-in user's birth month and year (for chats that need it), confirms the year in
 * an alert, sends it and records it on the user; then closes.
 */
class BirthConfirmActivity : BaseActivity() {

    /**
     * Held in Compose state so that each change of month or year recomposes the text fields; both
     * start empty.
     */
    private var state by mutableStateOf(BirthState("", ""))
    /**
     * True after a failed confirm; it shows the error text until the next edit resets it.
     */
    private var invalid by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(stringResource(string.onboarding_birth_title))
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Non-digits are dropped and the month is cut to 2 digits, so typing or
                    // pasting "1a23" leaves "12"; the year field keeps at most 4 digits the same
                    // way.
                    OutlinedTextField(
                        value = state.month,
                        onValueChange = { setBirth(it.filter(Char::isDigit).take(2), state.year) },
                        placeholder = { Text("MM") },
                        singleLine = true,
                        modifier = Modifier.weight(1f).testTag("month"),
                    )
                    OutlinedTextField(
                        value = state.year,
                        onValueChange = { setBirth(state.month, it.filter(Char::isDigit).take(4)) },
                        placeholder = { Text("YYYY") },
                        singleLine = true,
                        modifier = Modifier.weight(2f).testTag("year"),
                    )
                }
                if (invalid) Text(stringResource(string.onboarding_birth_invalid_error))
                Button(onClick = ::confirm, modifier = Modifier.testTag("confirm")) {
                    Text(stringResource(string.common_confirm))
                }
            }
        }
    }

    /**
     * Called on every edit of either field; resetting invalid here hides a stale error as soon as
     * the user types again.
     */
    fun setBirth(month: String, year: String) {
        state = state.copy(month = month, year = year)
        invalid = false
    }

    /** A month 1-12 and a year from 1900 up to now ask for confirmation; anything else is refused. */
    fun confirm() {
        // toIntOrNull turns an empty or partial field into null, which the check below counts as
        // invalid.
        val month = state.month.toIntOrNull()
        val year = state.year.toIntOrNull()
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, hence the +1: if the current month is 3, month 4 of
        // this year is refused as being in the future while month 3 passes; years before 1900 or
        // after this year are refused as well.
        invalid = month == null || month !in 1..12 || year == null || year < 1900 || year > thisYear ||
            (year == thisYear && month > now.get(Calendar.MONTH) + 1)
        if (invalid) return
        // year!! cannot throw here, because invalid is false only when year parsed to a number.
        AppAlert(this, getString(string.birth_year_confirm_title), getString(string.birth_year_confirm_warning))
            .setActions(
                AppAlert.Action(pdb.app.base.R.id.common_ok, getString(string.common_confirm), { send(year!!) }),
                AppAlert.Action(pdb.app.base.R.id.common_cancel, getString(string.common_cancel), null),
            ).show()
    }

    private fun send(year: Int) {
        lifecycleScope.launch {
            // Any exception from the request or from checkError ends up in onFailure instead of
            // escaping the coroutine.
            runCatching {
                val uid = UserContext.currentUserId()
                TokenStore.retrofit().create(IMAPI::class.java).updateBirthYear(uid, BirthYear(year))
                    .also { it.error.checkError(false) }
            }.onSuccess { result ->
                UserContext.current().updateUserInfo { it.copy(ageStatus = result.data.ageStatus, birthYearRecorded = true) }
                // Closing happens only after the user record is updated, so a failed send leaves
                // the form open for another try.
                finish()
            }.onFailure {
                AppLog.error("BirthConfirm", it)
                showError(it)
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BirthConfirmActivity::class.java).apply {
                // Starting an activity from a context that is not an activity needs NEW_TASK on
                // Android; from an activity, the screen opens in that activity's task.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
