/*
 * Exercises the friend management screen: opening it by route to rename and delete an existing
 * friend, and opening it without an id to create new ones. Checks go both through the views and
 * straight to the server through AIFriendApi, which is built from the app's own Retrofit client,
 * so a view that updates without a stored change fails the test. The create tests fill the form
 * through the ManageAIFriendViewModel that the activity's ViewModelProvider hands back, which is
 * the screen's own instance. Each test signs in first, and stop clears the user and stops the
 * server.
 */
package pdb.app.fundation.ai

import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.fundation.CropImageFragment
import pdb.app.fundation.R
import pdb.app.hasText
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.AIFriendDeletedEvent
import unnamed.EventBus
import unnamed.TokenStore
import unnamed.RouteNavigator

/** "/ai/friend/manage": loads a friend, stores an edited name, deletes it; creates one. */
@RunWith(RobolectricTestRunner::class)
class ManageAIFriendTest {
    private lateinit var server: ApiServer
    /**
     * A getter, so each read builds the API from TokenStore's client as it is at that moment, with
     * the current session.
     */
    private val api get() = TokenStore.retrofit().create(AIFriendApi::class.java)

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        UserContext.clear()
        server.stop()
    }

    @Test
    fun editsTheNameOnTheServerAndDeletes() {
        // With an id, the route opens the screen to edit that friend.
        Router.toAIFriendManage("ai1")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ManageAIFriendsActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ManageAIFriendsActivity::class.java, intent).setup().get()
        val name = activity.findViewById<android.view.View>(R.id.nameAction)!!
        waitFor { name.hasText("Sage") }
        assertTrue(name.hasText("Sage"))

        name.performClick()
        // The text editor appears only after the click, so its views are looked up once they
        // exist.
        waitFor { activity.findViewById<EditText>(R.id.etAIFriendText) != null }
        activity.findViewById<EditText>(R.id.etAIFriendText)!!.setText("Sage Two")
        activity.findViewById<android.view.View>(R.id.tvAIFriendTextDone)!!.performClick()
        // the name shows at once; the server stores it when the update call returns
        waitFor { name.hasText("Sage Two") && runBlocking { api.get("ai1").data.name } == "Sage Two" }
        assertTrue(name.hasText("Sage Two"))
        assertEquals("Sage Two", runBlocking { api.get("ai1").data.name })

        // The collector runs on Dispatchers.Unconfined, so launch starts it at once and it is
        // subscribed before the delete click; an event sent before that would be missed.
        val events = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { EventBus.events().collect { events += it } }
        activity.findViewById<android.view.View>(R.id.tvDeleteAIFriend)!!.performClick()
        waitFor { activity.isFinishing }
        // Cancelled before the checks so that events stops growing while they run.
        scope.cancel()
        assertTrue(activity.isFinishing)
        // single() fails if the delete sent no deletion event or more than one.
        assertEquals("ai1", events.filterIsInstance<AIFriendDeletedEvent>().single().id)
        // Reading the friend back must now give an error code instead of data, which shows that
        // the server removed it.
        assertEquals("E404001", runBlocking { api.get("ai1").error.code })
    }

    @Test
    fun createsAFriendOnceItsAvatarIsSet() {
        // Without an id the route opens the screen for creating a friend.
        assertTrue(RouteNavigator.build(Router.AI_FRIEND_MANAGE).navigate())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(ManageAIFriendsActivity::class.java, intent).setup().get()
        val create = activity.findViewById<android.view.View>(R.id.tvCreate)!!
        // Keyed on the activity, the provider returns the model the screen uses, so these setters
        // act like user input.
        val model = ViewModelProvider(activity)[ManageAIFriendViewModel::class.java]
        model.setText(AIFriendTextEditFragment.Field.Name, "Nova")
        model.setText(AIFriendTextEditFragment.Field.Bio, "Curious")
        model.setText(AIFriendTextEditFragment.Field.Profession, "Pilot")
        // Name, bio and profession alone leave Create disabled; only the avatar set below enables
        // it.
        waitFor { !create.isEnabled }
        assertTrue(!create.isEnabled)
        val file = File(activity.cacheDir, "ai_friend_avatar.jpg")
        // Writes a real 46 by 46 image to the cache file, so the avatar set next points to a file
        // with content.
        CropImageFragment.cropTo(Bitmap.createBitmap(46, 46, Bitmap.Config.ARGB_8888), 1f, file)
        model.setAvatar(CropImageFragment.CropResult(1, Uri.fromFile(file), 46, 46))
        waitFor { create.isEnabled }
        create.performClick()
        waitFor { activity.isFinishing }
        // The friend created here is read back under id ai2.
        val made = runBlocking { api.get("ai2").data }
        assertEquals("Nova", made.name)
        // the friend is given the uploaded image's address, not the file on this device
        assertTrue(made.avatar!!.startsWith(server.baseUrl()))
    }

    @Test
    fun createsAFriendWithItsStoryTropesSetting() {
        assertTrue(RouteNavigator.build(Router.AI_FRIEND_MANAGE).navigate())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(ManageAIFriendsActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(activity)[ManageAIFriendViewModel::class.java]
        model.setText(AIFriendTextEditFragment.Field.Name, "Nova")
        model.setText(AIFriendTextEditFragment.Field.Bio, "Curious")
        model.setText(AIFriendTextEditFragment.Field.Profession, "Pilot")
        // No file is written for this URI in this test; only the stored tropes setting is checked.
        model.setAvatar(CropImageFragment.CropResult(1, Uri.parse("file:///tmp/a.jpg"), 46, 46))
        model.setStoryTropesEnabled(true)
        val create = activity.findViewById<android.view.View>(R.id.tvCreate)!!
        waitFor { create.isEnabled }
        create.performClick()
        waitFor { activity.isFinishing }
        // The setting must come back true from the server, not only from the model.
        assertEquals(true, runBlocking { api.get("ai2").data.storyTropesEnabled })
    }
}
