/*
 * Draws the onboarding screen's step bodies in Compose, each from the fields of one step. Text
 * input goes straight to OnboardingViewModel setters, which swap in a changed copy of the current
 * step; the fields then show that copy's values after recomposition. The choice steps all go
 * through the shared Choices list, which turns each option into an id and a label and leaves
 * selection to the caller's callback. The avatar and story steps only pass taps up through onPick,
 * and test tags name each field and button.
 */
package pdb.app.onboarding

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.repo.user.UserInfo
import unnamed.Step
import pdb.app.wording.R as WordingR

/** The user's avatar drawn large behind the avatar step. */
@Composable
fun ProfileBackground(modifier: Modifier, userModel: UserInfo, lifecycle: Lifecycle) {
    // Coil loads the user's cover URL into the bounds the caller's modifier gives; a null
    // contentDescription leaves the image without an accessibility label.
    AsyncImage(model = userModel.coverUrl(), contentDescription = null, modifier = modifier)
}

@Composable
private fun ErrorText(error: String?) {
    // Null and empty both show nothing, so a setter that clears the error (setUsername and
    // setBirth set it to null) removes the line.
    if (!error.isNullOrEmpty()) {
        Text(error, color = Color(0xFFE5484D), modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp))
    }
}

@Composable
fun UsernameStep(model: OnboardingViewModel, state: OnboardingUiState, step: Step.Username) {
    Column(Modifier.fillMaxWidth()) {
        // The field shows step.name and reports each keystroke to setUsername, which only acts
        // while the current step is a Username step.
        OutlinedTextField(
            value = step.name,
            onValueChange = { model.setUsername(it) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).testTag("username"),
        )
        ErrorText(step.error)
    }
}

@Composable
fun BirthStep(model: OnboardingViewModel, state: OnboardingUiState, step: Step.Birth) {
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(horizontal = 24.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Non-digits are dropped and at most two are kept, so typing "1a23" stores "12"; the
            // year is passed on unchanged from the step.
            OutlinedTextField(
                value = step.month,
                onValueChange = { model.setBirth(it.filter(Char::isDigit).take(2), step.year) },
                placeholder = { Text("MM") },
                singleLine = true,
                modifier = Modifier.weight(1f).testTag("month"),
            )
            // Input is trimmed to four digits, so "19845" becomes "1984"; Next is only enabled
            // once the year has exactly four characters and the month is non-empty.
            OutlinedTextField(
                value = step.year,
                onValueChange = { model.setBirth(step.month, it.filter(Char::isDigit).take(4)) },
                placeholder = { Text("YYYY") },
                singleLine = true,
                modifier = Modifier.weight(2f).testTag("year"),
            )
        }
        Text(stringResource(WordingR.string.onboarding_birth_year_warning), modifier = Modifier.padding(24.dp))
        ErrorText(step.error)
    }
}

/** A row of choices, the chosen ones marked. */
@Composable
private fun Choices(items: List<Pair<String, String>>, selected: (String) -> Boolean, onClick: (String) -> Unit) {
    LazyColumn(Modifier.fillMaxWidth().padding(horizontal = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Each option's id is its list key, so ids must be distinct, since LazyColumn rejects
        // duplicate keys.
        items(items, key = { it.first }) { (id, label) ->
            val on = selected(id)
            // Selection changes only the border and text colour, from gray to green; the click
            // just reports the id.
            OutlinedButton(
                onClick = { onClick(id) },
                modifier = Modifier.fillMaxWidth().testTag("choice_$id"),
                border = BorderStroke(1.dp, if (on) colorResource(R.color.pbdgreen_04) else colorResource(R.color.gray_03)),
                shape = RoundedCornerShape(12.dp),
            ) {
                Text(label, color = if (on) colorResource(R.color.pbdgreen_04) else colorResource(R.color.gray_02))
            }
        }
    }
}

/**
 * Each gender value is both id and label, so the button shows the stored value as is, and only the
 * one equal to step.selected is marked.
 */
@Composable
fun GenderStep(model: OnboardingViewModel, state: OnboardingUiState, step: Step.Gender, onSelect: (String) -> Unit) =
    Choices(step.options.map { it to it }, { it == step.selected }, onSelect)

/**
 * Any number may be marked, by membership in the selected set; onToggle adds or removes an id.
 */
@Composable
fun CategoryStep(model: OnboardingViewModel, state: OnboardingUiState, step: Step.Category, onToggle: (String) -> Unit) =
    Choices(step.availCategories.map { it.id to it.name }, { it in step.selected }, onToggle)

@Composable
fun SubcategoryStep(model: OnboardingViewModel, state: OnboardingUiState, step: Step.Subcategory, onToggle: (String) -> Unit) =
    Choices(step.subcategories.map { it.id to it.name }, { it in step.selected }, onToggle)

/**
 * The label joins the emoji, when present and non-empty, and the personality with a space: emoji
 * "X" and personality "Y" give "X Y", a null emoji gives "Y".
 */
@Composable
fun PlanetStep(model: OnboardingViewModel, state: OnboardingUiState, step: Step.Planet, onSelect: (String) -> Unit) =
    Choices(step.planets.map { it.id to listOfNotNull(it.emoji?.takeIf(String::isNotEmpty), it.personality).joinToString(" ") }, { it == step.selected }, onSelect)

/** The avatar (or a plain circle) and a button that opens the image picker. */
@Composable
fun AvatarStep(step: Step.Avatar, onPick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(24.dp)) {
        // The whole circle opens the picker too, just as the button below does.
        Box(Modifier.size(120.dp).clip(CircleShape).background(colorResource(R.color.bg_03)).clickable { onPick() }) {
            // Without a URL the circle shows only the bg_03 fill.
            if (step.url != null) AsyncImage(model = step.url, contentDescription = null, modifier = Modifier.size(120.dp))
        }
        OutlinedButton(onClick = onPick, modifier = Modifier.padding(top = 16.dp).testTag("pickAvatar")) {
            Text(stringResource(WordingR.string.common_edit))
        }
    }
}

/** A button that opens the image picker for a first story. */
@Composable
fun StoryStep(step: Step, onPick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(24.dp)) {
        OutlinedButton(onClick = onPick, modifier = Modifier.testTag("pickStory")) {
            Text(stringResource(WordingR.string.onboarding_upload_irl_title))
        }
    }
}
