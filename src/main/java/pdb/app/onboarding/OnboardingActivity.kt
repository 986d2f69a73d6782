/*
 * Hosts a multi-step onboarding flow whose screen is drawn in Compose from the view model's
 * uiState and progressState, with the current Step choosing which step composable fills the middle
 * area. User input from the steps and from the back and next buttons goes to OnboardingViewModel,
 * and the view model answers through navigationEvents, which onCreate collects to finish, show the
 * age dialog, toggle the block alert or return to login. Two image pickers hand the first picked
 * image to the crop-and-upload screen or the story editor, and onResume tells the view model when
 * the user returns. OnBoarding.setActive is set to true in onCreate and back to false in
 * onDestroy, so the flag covers the activity's lifetime.
 */
package pdb.app.onboarding

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.io.File
import pdb.app.base.common.Cache
import pdb.app.base.common.PickImages
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseActivity
import pdb.app.common.UserContext
import pdb.app.repo.auth.OnBoarding
import pdb.app.repo.auth.UserOnboarding
import pdb.app.user.setting.CropUploadActivity
import pdb.app.wording.R
import unnamed.ActivityTrait
import unnamed.AdLoadState
import unnamed.AgeConfirm
import unnamed.AppTheme
import unnamed.ConfirmDialog
import unnamed.EdgeToEdgeSupport
import unnamed.ErrorView
import unnamed.FinishEvent
import unnamed.LoadingView
import unnamed.LoginErrorEvent
import unnamed.LoginEvent
import unnamed.Step
import unnamed.cancelButton
import unnamed.pxToDp
import unnamed.setupSystemBars
import unnamed.track

class OnboardingActivity : BaseActivity(), EdgeToEdgeSupport, ActivityTrait {

    /**
     * Activity-scoped view model, so it outlives configuration changes and the composable reads
     * the same instance passed in from setContent.
     */
    val viewModel: OnboardingViewModel by viewModels()
    /**
     * Read lazily from the launching intent on first use; it is null when no "userOnboarding"
     * extra was sent, in which case onCreate passes a default with every update flag on.
     */
    val userOnboarding: UserOnboarding? by lazy {
        intent.getParcelableExtra("userOnboarding")
    }
    /**
     * Holds the age dialog now on screen, if any, so a new one can dismiss the old one and the
     * listener can clear it once closed.
     */
    var currentDialog: ConfirmDialog? = null

    /**
     * Only the first picked image is used, and nothing happens when the picker returns null or an
     * empty list.
     */
    val avatarPicker: ActivityResultLauncher<Unit> = this.registerForActivityResult(
        PickImages()
    ) { uris ->
        uris?.firstOrNull()?.let {
            // Falls back to the activity's own cache directory when the upload cache directory is
            // not available.
            val dir = Cache.cacheDir(Cache.Type.UPLOAD, true) ?: cacheDir
            // The millisecond timestamp gives each crop its own output file instead of reusing one
            // name.
            val output = File(dir, "avatar_" + System.currentTimeMillis())
            // Requests a square, circular crop of the picked image, which the crop screen saves to
            // the output file and closes once saved.
            CropUploadActivity.launch(
                this,
                inputUri = it,
                output = Uri.fromFile(output),
                aspectRatio = 1f,
                circleCrop = true,
                initialSelection = 1,
                uploadKey = true,
                closeOnSaved = true
            )
            // Logged after the crop screen is launched, and only when an image was actually
            // picked.
            track("changePhotoPicked")
        }
    }

    /**
     * As with the avatar picker, only the first image is used; the fromOnBoarding flag is passed
     * so the story editor knows it was opened from this flow.
     */
    val storyPicker = registerForActivityResult(PickImages()) { uris ->
        uris?.firstOrNull()?.let { uri ->
            Router.toStoryEditor(uri, null, fromOnBoarding = true)
        }
    }

    @Composable
    fun Screen(model: OnboardingViewModel, lifecycle: Lifecycle) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = colorResource(pdb.app.base.R.color.content_bg)
        ) { innerPadding ->
            val state = model.uiState.collectAsState().value
            // Despite the name, this is the value the keyboard height is fed into by
            // onKeyboardChanged, and it is only used to offset the button row.
            val progressIndex = model.progressState.collectAsState().value
            // The outer Box stacks three layers in order: the optional profile background, the
            // main column, and the back/next button row drawn last so it sits above the rest.
            Box(modifier = Modifier.fillMaxSize()) {
                // The background is drawn only when the state carries a user model for it;
                // otherwise the Scaffold's content_bg color shows through.
                state.background?.let {
                    ProfileBackground(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black),
                        userModel = it,
                        lifecycle = lifecycle
                    )
                }
                // Padded by the Scaffold's top and bottom insets so the progress bar and step
                // content stay clear of the system bars.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            top = innerPadding.calculateTopPadding(),
                            bottom = innerPadding.calculateBottomPadding()
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    LinearProgressIndicator(
                        progress = state.progress,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        color = colorResource(pdb.app.base.R.color.pbdgreen_04),
                        trackColor = colorResource(pdb.app.base.R.color.bg_03),
                        strokeCap = StrokeCap.Round,
                    )

                    // The bottom padding depends on the subtitle: 8dp when a subtitle follows, so
                    // the two texts sit close, and 24dp when the title is the last text before the
                    // step area.
                    Text(
                        text = state.title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 24.dp,
                                end = 24.dp,
                                top = 24.dp,
                                bottom = if (state.subtitle.isNullOrEmpty()) 24.dp else 8.dp
                            ),
                        color = colorResource(pdb.app.base.R.color.gray_02),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 36.sp
                    )

                    // An empty subtitle draws no Text at all, so no extra padding is left behind.
                    if (state.subtitle.isNotEmpty()) {
                        Text(
                            text = state.subtitle,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 24.dp,
                                    end = 24.dp,
                                    top = 0.dp,
                                    bottom = 24.dp
                                ),
                            color = colorResource(pdb.app.base.R.color.gray_04),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }

                    // weight(1f) makes this box take all height left under the texts, and the step
                    // content and the loading or error overlay share it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .align(Alignment.CenterHorizontally)
                    ) {
                        // Each Step subtype picks its composable; the interactive ones report
                        // choices back through the lambdas below, and any other step value draws
                        // nothing here.
                        when (val step = state.step) {
                            is Step.Username -> UsernameStep(model, state, step)

                            is Step.Birth -> BirthStep(model, state, step)

                            is Step.Gender -> GenderStep(model, state, step) {
                                model.setGender(it)
                            }

                            is Step.Category -> CategoryStep(model, state, step) {
                                model.toggleCategory(it)
                            }

                            is Step.Subcategory -> SubcategoryStep(model, state, step) {
                                model.toggleSubcategory(it)
                            }

                            is Step.Planet -> PlanetStep(model, state, step) {
                                model.setPlanet(it)
                            }

                            is Step.Avatar -> AvatarStep(step) {
                                // Picking an avatar leaves this screen; the result arrives in
                                // avatarPicker's callback.
                                avatarPicker.launch(Unit)
                            }

                            is Step.Story -> StoryStep(step) {
                                track("uploadStoryClick_v2")
                                // The story editor opened from the picked image returns here, and
                                // onResume then calls onStoryResume.
                                storyPicker.launch(Unit)
                            }

                            else -> {}
                        }

                        // Declared after the step content inside the same Box, so the spinner or
                        // error view is centered on top of the step rather than replacing it.
                        when (state.loadState) {
                            AdLoadState.LOADING -> {
                                LoadingView(
                                    modifier = Modifier.align(Alignment.Center),
                                    tint = colorResource(pdb.app.base.R.color.gray_02)
                                )
                            }

                            AdLoadState.ERROR -> {
                                // Retry calls onInterestsNext on the view model, whatever step is
                                // showing.
                                ErrorView(
                                    modifier = Modifier.align(Alignment.Center),
                                    onRetry = {
                                        model.onInterestsNext()
                                    }
                                )
                            }

                            else -> {}
                        }
                    }
                }

                // The whole button row is left out when neither button is shown.
                if (state.showBack || state.nextButton.visible) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .requiredSizeIn(minHeight = 56.dp)
                            // Moves the buttons up by the keyboard height
                            .offset(y = pxToDp(-progressIndex))
                            .padding(horizontal = 24.dp, vertical = 16.dp)
                    ) {
                        // The back button is a fixed 56dp circle with a transparent fill and a
                        // gray outline; it sits at the row's start, while the next button is
                        // aligned to TopEnd.
                        if (state.showBack) {
                            Button(
                                onClick = { model.onBackClick() },
                                modifier = Modifier.size(56.dp),
                                shape = RoundedCornerShape(28.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color.Transparent,
                                    contentColor = Color.Transparent,
                                ),
                                border = BorderStroke(
                                    width = 1.dp,
                                    color = colorResource(pdb.app.base.R.color.gray_03)
                                ),
                                contentPadding = PaddingValues(0.dp),
                            ) {
                                Icon(
                                    imageVector = ImageVector.vectorResource(id = pdb.app.base.R.drawable.ic_arrow_left),
                                    contentDescription = "back",
                                    modifier = Modifier.size(24.dp)
                                )
                            }
                        }

                        // Colors come from the state only while the button is enabled; when
                        // disabled it falls back to gray_03 and 0.3 alpha, and clicks are blocked
                        // by enabled = false.
                        if (state.nextButton.visible) {
                            val next = state.nextButton
                            Button(
                                onClick = { model.onNextClick() },
                                modifier = Modifier
                                    .requiredHeight(56.dp)
                                    .requiredWidthIn(min = 68.dp)
                                    .align(Alignment.TopEnd)
                                    .alpha(if (next.enabled) 1f else 0.3f),
                                enabled = next.enabled,
                                shape = RoundedCornerShape(28.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = if (next.enabled) Color(next.fillColor)
                                    else colorResource(pdb.app.base.R.color.gray_03),
                                    contentColor = Color.Transparent,
                                ),
                                border = BorderStroke(
                                    width = 1.dp,
                                    color = if (next.enabled) Color(next.borderColor)
                                    else colorResource(pdb.app.base.R.color.gray_03)
                                ),
                                contentPadding = PaddingValues(horizontal = 16.dp),
                            ) {
                                // A button with empty text and showIcon set is icon-only, and
                                // requiredWidthIn keeps it at least 68dp wide.
                                if (next.text.isNotEmpty()) {
                                    Text(
                                        text = next.text,
                                        modifier = Modifier
                                            .wrapContentWidth()
                                            .align(Alignment.CenterVertically)
                                            .padding(end = 8.dp),
                                        color = Color(next.textColor),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                                // The arrow tint follows the same rule as the text: the state's
                                // text color when enabled, gray_03 when not.
                                if (next.showIcon) {
                                    Icon(
                                        imageVector = ImageVector.vectorResource(id = pdb.app.base.R.drawable.ic_arrow_right),
                                        contentDescription = "back",
                                        modifier = Modifier.size(24.dp),
                                        tint = if (next.enabled) Color(next.textColor)
                                        else colorResource(pdb.app.base.R.color.gray_03)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the inherited value unchanged.
     */
    override fun isEdgeToEdge(): Boolean = super.isEdgeToEdge()

    // Back only pops fragments; the onboarding itself is not left with back
    override fun onBackPressed() {
        // With no fragment on the back stack the press is swallowed and the activity stays open.
        val backStackCount = supportFragmentManager.backStackEntryCount
        if (backStackCount > 0) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Marks onboarding as running before anything else starts; onDestroy sets it back to
        // false.
        pdb.app.repo.auth.OnBoarding.setActive(true)

        track("startOnboarding")

        // The view model gets the activity along with the flags; with no intent extra, every step
        // group (planet, avatar, interest, category, story, birth) is flagged for update.
        viewModel.initOnboarding(
            userOnboarding ?: UserOnboarding(
                isUpdatePlanet = true,
                isUpdateAvatar = true,
                isUpdateInterest = true,
                isUpdateCategory = true,
                isUpdateStory = true,
                isUpdateBirth = true
            ),
            this
        )

        setupSystemBars()

        // The composable is set up after the view model is initialized, so the first frame already
        // reads the started flow.
        setContent {
            AppTheme {
                Screen(viewModel, lifecycle)
            }
        }

        // collectLatest on the lifecycle scope handles one navigation event at a time, cancelling
        // any unfinished handling when a newer event arrives.
        lifecycle.coroutineScope.launch {
            viewModel.navigationEvents.collectLatest { event ->
                when (event) {
                    // The current user ID is recorded in the completed-users set when the flow
                    // finishes.
                    FinishEvent -> {
                        finish()
                        OnBoarding.completedUsers().add(UserContext.currentUserId())
                    }

                    is AgeConfirm -> {
                        // The age dialog and the block alert are not shown together: showing the
                        // dialog also dismisses the alert.
                        showAgeConfirmDialog(event)
                        dismissBlockAlert()
                    }

                    LoginEvent -> showBlockAlert()

                    is LoginErrorEvent -> {
                        // A failure while clearing the user context is ignored, so the jump to
                        // login and finish() still run.
                        runCatching {
                            UserContext.clear()
                        }
                        // The error's code is passed on to the login screen.
                        Router.toLogin(event.error.code)
                        finish()
                    }

                    else -> {
                        // Any other event closes the block alert if it is showing.
                        dismissBlockAlert()
                    }
                }
            }
        }
    }

    /**
     * Called for each AgeConfirm event; it logs the entered date and asks the user to confirm the
     * computed age before it is submitted.
     */
    fun showAgeConfirmDialog(event: AgeConfirm) {
        track("inputBirthDone_v2") {
            // Built without zero padding, so year 2001 and month 3 log as "2001-3".
            putString("birthDate", "${event.year}-${event.month}")
        }
        // Dismissing any previous dialog first keeps at most one age dialog open when several
        // AgeConfirm events arrive.
        currentDialog?.dismiss()
        // The title is formatted with the age from the event. Since autoDismiss is false, the
        // listener is the only thing that closes the dialog and resets currentDialog, after any
        // button press.
        currentDialog = ConfirmDialog(
            context = this,
            title = getString(R.string.onboarding_age_confirm_title, event.age),
            message = getString(R.string.onboarding_age_confirm_desc),
            listener = { v ->
                if (v.id == pdb.app.base.R.id.common_ok) {
                    // Only the confirm button submits the birth date. Any other button just closes
                    // the dialog.
                    viewModel.submitBirthDate(event)
                }
                currentDialog?.dismiss()
                currentDialog = null
            }
        ).setButtons(
            arrayOf(
                ConfirmDialog.Button(
                    id = pdb.app.base.R.id.common_ok,
                    name = getString(R.string.common_confirm),
                    confirmButton = true
                ),
                ConfirmDialog.cancelButton()
            ),
            autoDismiss = false
        )
        // Safe-call because the field is a nullable var, even though it was just assigned.
        currentDialog?.show()
    }

    /**
     * Runs each time the activity returns to the foreground, including the first start after
     * onCreate and the return from the story editor.
     */
    override fun onResume() {
        super.onResume()
        // Back from the story editor, a story up ends the story step.
        viewModel.onStoryResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the flag set in onCreate when the activity is destroyed, whether it ended through
        // finish() or otherwise.
        pdb.app.repo.auth.OnBoarding.setActive(false)
    }

    /**
     * Every keyboard change passes its height to setProgressIndex, whose result Screen reads from
     * progressState to raise the button row; whether the keyboard is open is not forwarded.
     */
    override fun onKeyboardChanged(height: Int, isOpen: Boolean) {
        super.onKeyboardChanged(height, isOpen)

        viewModel.setProgressIndex(height)
    }
}
