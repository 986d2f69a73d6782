/*
 * Binds feed items into a ranked weekly-leader list. Each ViewHolder styles its views once and
 * registers clicks on the user area, the post text and the root. onItemClick sends user-area taps
 * to the author's profile, and every other tap caches the item and opens its post. Binding loads
 * the author's cover and the first post image, shows the author's info and bio, and numbers the
 * rank from the adapter position.
 */
package pdb.app.profilebase.board

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.ItemBoardWeeklyLeaderBinding
import pdb.app.profilebase.post.PostCache
import pdb.app.repo.community.FeedItem
import unnamed.UserUtils
import unnamed.cornerRadius
import unnamed.setHighlightNames
import unnamed.setPaddingByDimen
import unnamed.transform

class BoardWeeklyLeaderAdapter: BaseAdapter<FeedItem>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FeedItem> {
        val binding = ItemBoardWeeklyLeaderBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding, this)
    }

    class ViewHolder(val binding: ItemBoardWeeklyLeaderBinding, val adapter: BoardWeeklyLeaderAdapter): BaseViewHolder<FeedItem>(binding.root, adapter) {

        init {
            binding.layoutPostContainer.setPaddingByDimen(8)
            binding.ivCover.cornerRadius()
            bindClickListener(binding.userSpace)
            // LinkMovementMethod lets link spans in the rich post content respond to taps.
            binding.tvPostContent.movementMethod = LinkMovementMethod.getInstance()
            bindClickListener(binding.tvPostContent)
            bindClickListener(binding.root)
        }

        override fun onItemClick(view: View, adapterPosition: Int) {
            super.onItemClick(view, adapterPosition)
            val item = adapter.getItem(adapterPosition)
            if (view.id == R.id.userSpace) {
                // If the author id is null, the tap does nothing: the early return also skips
                // opening the post.
                Router.toUser(item.authorUserId() ?: return)
                return
            }
            // The item is stored in PostCache before routing to the post.
            PostCache.put(item)
            Router.toPost(item.postId(), item.boardId())
        }

        override fun onBindPayloads(data: FeedItem, position: Int, payloads: MutableList<Any>?) {
            super.onBindPayloads(data, position, payloads)
            adapter.requestManager.load(data.authorCoverUrl()).into(binding.ivCover)
            binding.ivImage.apply {
                // The image is visible only when the post has at least one image; a null or empty
                // list hides it and skips loading.
                visibility = data.postImages()?.firstOrNull()?.let {
                    adapter.requestManager.load(it.safeThumbUrl).into(binding.ivImage)
                    View.VISIBLE
                } ?: View.GONE
            }
            binding.userInfo.bindUser(data.author())
            binding.tvBio.setHighlightNames(data.author()?.let { UserUtils.bioText(it, itemContext) })
            // Ranks below 10 are shown with a leading zero
            binding.tvRank.text = transform(position + 1) { if (it < 10) "0$it" else it.toString() }
            binding.tvPostContent.text = data.richContent()
        }
    }
}
