/*
 * Tests the create-post screen against a local ApiServer with a signed-in user. openCreatePost
 * goes through Router.toCreatePost and builds CreatePostActivity from the recorded intent.
 * pickBoard works the board picker through its search box. homeFeed loads the feed straight from a
 * CommunityFeedViewModel, so checks read what the server holds, not what the screen shows. The
 * tests cover the picker's result, a refused and then a sent post with one image, and an edit
 * opened by its route.
 */
package pdb.app.profilebase.post

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.toList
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
import org.robolectric.shadows.ShadowLooper
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.wigets.SearchInput
import pdb.app.hasText
import pdb.app.profilebase.R
import pdb.app.profilebase.board.PostToBoardListFragment
import pdb.app.repo.community.FeedData
import pdb.app.signInOnServer
import pdb.app.startStandInServer
import pdb.app.waitFor
import pdb.stub.ApiServer
import unnamed.CommunityFeedViewModel
import unnamed.DefaultCover
import pdb.app.base.R as BaseR

/**
 * The create-post screen ("/post/addOrUpdate", as the community tab's New Post opens it) picks its
 * board in PostToBoardListFragment, refuses a post without title and text, and sends one with an
 * image that then heads the home feed.
 */
@RunWith(RobolectricTestRunner::class)
class CreatePostTest {
    private lateinit var server: ApiServer

    @Before
    fun start() {
        server = startStandInServer()
        signInOnServer("ada@example.com", "ada-pass")
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Collecting loadHomeFeeds with toList runs the whole flow before homeStateFlow's list is
     * read, and runBlocking holds the test thread until it is done.
     */
    private fun homeFeed() = runBlocking { CommunityFeedViewModel().run { loadHomeFeeds().toList(); homeStateFlow.value.list } }

    private fun openCreatePost(): CreatePostActivity {
        ShadowLooper.idleMainLooper()
        // Opens the screen with DefaultCover's id and an empty name as its board info, and null
        // for every other argument.
        Router.toCreatePost(BasicCoverNameInfo(DefaultCover.id(), "", null), null, null, null)
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(CreatePostActivity::class.java, intent).setup().get()
    }

    /** Opens the board picker from the board row and taps the board named [name] in it. */
    private fun pickBoard(activity: CreatePostActivity, search: String, name: String) {
        activity.requireViewById<View>(R.id.tvPostBoard).performClick()
        ShadowLooper.idleMainLooper()
        val picker = activity.supportFragmentManager.fragments.filterIsInstance<PostToBoardListFragment>().single()
        val rv = picker.requireView().requireViewById<RecyclerView>(R.id.rvList)
        val boards = (rv.adapter as ConcatAdapter).adapters.first()
        // Both boards must be listed before searching. Otherwise a drop to one item could just be
        // the list still loading.
        waitFor { boards.itemCount == 2 }
        picker.requireView().requireViewById<SearchInput>(R.id.searchInput).editText.setText(search)
        // Advances the main looper's clock by 400 ms, so any search work posted with a delay after
        // the text change gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The search ("BOO" in one test, "book" in the other) must leave only the board named
        // Books, at position 0.
        waitFor { boards.itemCount == 1 && rv.hasText(name) }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun pickedBoardGoesBackToTheCaller() {
        val activity = openCreatePost()
        var picked: Bundle? = null
        // Listens on the activity's fragment manager for the "pickedBoard" result that the picker
        // sends when a row is tapped.
        activity.supportFragmentManager.setFragmentResultListener("pickedBoard", activity) { _, b -> picked = b }
        pickBoard(activity, "BOO", "Books")
        // The bundle carries the board as a parcelable under "BoardInfo" and a flag under
        // "canPostImages".
        assertEquals("b2", picked!!.getParcelable<BasicCoverNameInfo>("BoardInfo")!!.id)
        assertTrue(picked!!.getBoolean("canPostImages"))
        // After a pick, the picker fragment is gone and the board row shows the picked name.
        assertTrue(activity.supportFragmentManager.fragments.none { it is PostToBoardListFragment })
        assertTrue(activity.requireViewById<View>(R.id.tvPostBoard).hasText("Books"))
    }

    @Test
    fun postMadeOnTheScreenHeadsTheHomeFeed() {
        val activity = openCreatePost()
        // Each submit taps the top bar's confirm button and then idles the looper, so the screen's
        // handling of the tap runs.
        val submit = { activity.requireViewById<View>(BaseR.id.appTopBarConfirm).performClick(); ShadowLooper.idleMainLooper() }
        pickBoard(activity, "book", "Books")
        // A title of spaces only, with no content, must be refused.
        activity.requireViewById<EditText>(R.id.etPostTitle).setText("  ")
        submit()
        // refused before anything is sent
        assertEquals("p2", (homeFeed().first() as FeedData).id)
        assertTrue(!activity.isFinishing)

        // Writes a real 4 by 3 PNG into the cache, so the image result points at a readable file.
        val file = File(activity.cacheDir, "shelf.png")
        file.outputStream().use { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.requireViewById<View>(R.id.ivPostAddImage).performClick()
        // The image button starts an activity for result. Replaying that request with RESULT_OK
        // and the file's Uri delivers the chosen image to the screen.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        activity.requireViewById<EditText>(R.id.etPostTitle).setText("My shelf")
        activity.requireViewById<EditText>(R.id.etPostContent).setText("Three books at once.")
        submit()
        // The screen finishes only after the post is sent, so waiting on isFinishing waits on the
        // server.
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)

        val first = homeFeed().first() as FeedData
        assertEquals("My shelf", first.title())
        // The post lands on the picked board b2 with its one image.
        assertEquals("b2", first.boardId())
        assertEquals(1, first.postImages()!!.size)
    }

    @Test
    fun editOpenedByItsRouteStoresTheNewText() {
        // Opens the edit route for post p1 on board b1, filled with that post's current title and
        // content.
        Router.toUpdatePost(BasicCoverNameInfo("b1", "General", null), "p1", "Hello board", "First post here.", null, null, true, null)
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(CreatePostActivity::class.java, intent).setup().get()
        val content = activity.requireViewById<EditText>(R.id.etPostContent)
        assertEquals("First post here.", content.text.toString())
        content.setText("First post, edited.")
        activity.requireViewById<View>(BaseR.id.appTopBarConfirm).performClick()
        waitFor { activity.isFinishing }
        // The edit is read back from the home feed, where p1 must appear exactly once.
        assertEquals("First post, edited.", homeFeed().map { it as FeedData }.single { it.id == "p1" }.content())
    }
}
