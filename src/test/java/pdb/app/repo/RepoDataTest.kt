/*
 * Parses JSON with the app's Gson from JsonUtils into Post, User and SubCategoryData. It checks
 * their accessors and the counts they keep after local changes, with no server involved.
 */
package pdb.app.repo

import android.text.Spanned
import android.text.style.URLSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.ContentFunction
import pdb.app.repo.post.Post
import pdb.app.repo.profile.SubCategoryData
import pdb.app.repo.user.User
import unnamed.JsonUtils

/** The server's JSON read into the repo classes, and the local changes made on them. */
@RunWith(RobolectricTestRunner::class)
class RepoDataTest {
    private val gson = JsonUtils.gson()

    @Test
    fun postReadsTheFeedKeysAndKeepsLocalVotes() {
        val post = gson.fromJson(
            """{"id":"p1","content":"hi @ann","createTimestamp":5,"likeCount":3,"dislikeCount":1,
              "commentCount":2,"myLikeDislikeAction":0,"type":"post",
              "board":{"id":"b1","name":"INTJ","image":{"picURL":"https://img/b1"}},
              "author":{"id":"u1","username":"bob","personalities":[{"id":"1","personality":"INTJ","system":"Four Letter"}]}}""",
            Post::class.java,
        )
        assertEquals("bob", post.authorUsername())
        assertEquals("INTJ", post.author().mbti())
        assertEquals("https://img/b1", post.boardCoverUrl())

        // Worked counts: likeCount 3 with no vote (myLikeDislikeAction 0) becomes 4 on UP.
        // Switching to DOWN takes the like back off, leaving 3, and raises dislikeCount from 1 to
        // 2.
        post.updateVote(VoteType.UP)
        assertEquals(4, post.voteUpCount())
        post.updateVote(VoteType.DOWN)
        assertEquals(3, post.voteUpCount())
        assertEquals(2, post.voteDownCount())
        assertTrue(post.isVoteDown())

        // The "@ann" mention in the content gets a URLSpan pointing to its link.
        post.parseFunctions(listOf(ContentFunction("@ann", "pdb:///user/2")))
        val spans = (post.richContent() as Spanned).getSpans(0, post.richContent()!!.length, URLSpan::class.java)
        assertEquals("pdb:///user/2", spans.single().url)
        // richContent is built locally and must not be written out when the post is serialized.
        assertTrue("richContent" !in gson.toJson(post))
    }

    @Test
    fun userRegionShowsTheFlagAndSubcategoryCountsLocalSaves() {
        val user = gson.fromJson(
            """{"id":"u1","bio":"","username":"ann","isMod":false,
              "region":{"regionCode":"us","shown":true,"wording":"United States"}}""",
            User::class.java,
        )
        // For regionCode "us", the region's emoji must equal this fixed escaped string.
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8", user.region()!!.emoji)

        val data = gson.fromJson(
            """{"allowBoardConnecting":true,"subcategory":{"id":"s1","name":"Dune","savedCount":10}}""",
            SubCategoryData::class.java,
        )
        // A local save raises savedCount from 10 to 11.
        data.updateSavedByMe(true)
        assertEquals(11, data.savedCount())
        assertTrue(data.beenSavedByMe())
    }
}
