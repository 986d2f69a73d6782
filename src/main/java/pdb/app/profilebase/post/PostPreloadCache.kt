package pdb.app.profilebase.post

import android.util.LruCache
import pdb.app.repo.community.FeedItem

/** The posts last opened from a feed, so their page can show them before its own load. */
object PostPreloadCache {
    private val posts = LruCache<String, FeedItem>(20)

    fun put(post: FeedItem) {
        posts.put(post.postId(), post)
    }

    fun get(postId: String): FeedItem? = posts.get(postId)
}
