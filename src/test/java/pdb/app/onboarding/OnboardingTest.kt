/*
 * Walks the onboarding flow for the seeded account u4, whose onboarding is due, and checks after
 * each step that the server stored the answer. The tests drive OnboardingActivity's viewModel
 * directly and read its current Step from uiState. next clicks Next and waits for the step the
 * caller expects, because moving on waits for the server. The avatar step goes through the
 * activity's picker and CropUploadActivity, whose upload fills in the step's URL. The other tests
 * cover the refused empty name, the back rules, and the age limit, where no age reaches the
 * server.
 */
package pdb.app.onboarding

import pdb.app.waitFor
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.user.setting.CropUploadActivity
import pdb.stub.ApiServer
import unnamed.Step
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.RouteNavigator

/** Onboarding for the seeded account whose onboarding is due (dana), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private lateinit var server: ApiServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startStandInServer()
        // RouteNavigator is set up with the application before sign-in and before any route is
        // used.
        RouteNavigator.init(app)
        signInOnServer("dana@example.com", "dana-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    /** Onboarding as the router opens it with the user's own due flags. */
    private fun open(): OnboardingActivity {
        // Passes the onboarding flags of the user in UserContext, so the screen opens with the
        // steps due for that account.
        Router.toNewOnboarding(UserContext.current().userInfo().value!!.userOnboarding!!)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(OnboardingActivity::class.java, started).setup().get()
    }

    /**
     * The step the view model currently holds; it may be null, which next's predicate receives as
     * is.
     */
    private fun OnboardingActivity.step() = viewModel.uiState.value.step

    /**
     * Clicks Next once and polls until the current step satisfies until.
     */
    private fun OnboardingActivity.next(until: (Step?) -> Boolean) {
        viewModel.onNextClick()
        waitFor { until(step()) }
    }

    /**
     * Reads u4 from the server on each call, so each check sees what the server stored.
     */
    private fun user() = runBlocking { TokenStore.retrofit().create(UserApi::class.java).getUser("u4").data!! }

    @Test
    fun walksEveryStepAndTheServerKeepsTheAnswers() {
        assertTrue(UserContext.current().userInfo().value!!.userOnboarding!!.needOnBoarding("u4"))
        val activity = open()
        val model = activity.viewModel

        model.setUsername("Dana")
        activity.next { it is Step.Birth }
        assertEquals("Dana", user().username)

        model.setBirth("3", "2000")
        // After the birth date the screen asks for confirmation in an AlertDialog, whose positive
        // button must be pressed before the step moves on.
        model.onNextClick()
        ShadowLooper.idleMainLooper()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.step() is Step.Gender }
        // Checked as a range because the computed age depends on the current date and on whether
        // the birth month has passed.
        assertTrue(user().ageStatus!!.age in 25..26)

        assertEquals("Non-binary", (activity.step() as Step.Gender).selected) // her info fills the steps
        model.setGender("Female")
        activity.next { it is Step.Category }
        assertEquals("Female", user().genderStatus!!.gender)

        waitFor { (activity.step() as Step.Category).availCategories.isNotEmpty() }
        // Like the Gender step, the Category step is filled from the user's stored info.
        assertEquals("pl2", (activity.step() as Step.Category).mbti)
        model.toggleCategory("c1")
        activity.next { it is Step.Subcategory }
        // Choosing category c1 offers exactly one subcategory, s1.
        assertEquals(listOf("s1"), (activity.step() as Step.Subcategory).subcategories.map { it.id })
        model.toggleSubcategory("s1")
        activity.next { it is Step.Planet }

        waitFor { (activity.step() as Step.Planet).planets.isNotEmpty() }
        model.setPlanet("pl1")
        activity.next { it is Step.Avatar }

        // The picker answers with an image file, which the crop screen cuts, uploads and sets.
        activity.avatarPicker.launch(Unit)
        val picked = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // launch(Unit) started the picker for a result; answering it with OK and the file's URI
        // makes the activity start the crop screen.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(activity).nextStartedActivity
        assertEquals(CropUploadActivity::class.java.name, crop.component!!.className)
        // Building the crop activity from that intent runs the crop and upload; it finishes when
        // done, and the step then gets the URL.
        val cropActivity = Robolectric.buildActivity(CropUploadActivity::class.java, crop).setup().get()
        waitFor { cropActivity.isFinishing && (activity.step() as Step.Avatar).url != null }
        val avatar = user().image!!.picURL!!
        // The stored avatar is an uploaded address under this user's avatars path, and the step
        // shows that same value.
        assertTrue(avatar.contains("avatars/u4/"))
        assertEquals(avatar, (activity.step() as Step.Avatar).url)

        activity.next { it is Step.Story }
        // Story is the last step; Next there finishes onboarding.
        model.onNextClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertFalse(user().userOnboarding!!.needOnBoarding("u4"))
        // Both the server and the locally cached user must now report onboarding as done.
        assertFalse(UserContext.current().userInfo().value!!.userOnboarding!!.needOnBoarding("u4"))
    }

    @Test
    fun anEmptyUsernameIsRefusedAndBackOnlyPopsSteps() {
        val activity = open()
        // A name made only of spaces must be refused like an empty one.
        activity.viewModel.setUsername("   ")
        activity.viewModel.onNextClick()
        ShadowLooper.idleMainLooper()
        val step = activity.step() as Step.Username
        assertEquals(app.getString(pdb.app.wording.R.string.username_empty_error), step.error)
        // The first step shows no back button.
        assertFalse(activity.viewModel.uiState.value.showBack)

        // System back on the first step does not leave onboarding.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        activity.viewModel.setUsername("Dana")
        activity.next { it is Step.Birth }
        assertTrue(activity.viewModel.uiState.value.showBack)
        // Back returns to the Username step with the entered name kept.
        activity.viewModel.onBackClick()
        assertEquals("Dana", (activity.step() as Step.Username).name)
    }

    @Test
    fun anAgeUnderTheLimitShowsTheBlockAlertAndIsNotSent() {
        val activity = open()
        activity.viewModel.setUsername("Dana")
        activity.next { it is Step.Birth }
        // A birth year five years before the current one is under the limit whatever the month.
        activity.viewModel.setBirth("1", (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 5).toString())
        activity.viewModel.onNextClick()
        ShadowLooper.idleMainLooper()
        val alert = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertEquals(app.getString(pdb.app.wording.R.string.onboarding_birth_limit_error), shadowOf(alert).message)
        assertTrue(activity.step() is Step.Birth)
        // The age on the server is still 0, which shows the refused birth date was never sent.
        assertEquals(0, user().ageStatus!!.age)
    }
}
