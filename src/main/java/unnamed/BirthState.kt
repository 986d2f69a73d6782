/*
 * Screen state for entering a birth month and year, with focus control for both fields.
 */
package unnamed

import androidx.compose.ui.focus.FocusRequester

data class BirthState(
    val month: String,
    val year: String,
    val focusOnYear: Boolean = false,
    val monthFocusRequester: FocusRequester = FocusRequester(),
    val yearFocusRequester: FocusRequester = FocusRequester(),
) : UiState
