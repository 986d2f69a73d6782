/*
 * Fills two view-binding row layouts, one for a profile list and one for a single profile. Each
 * binder loads its cover through the caller's Glide RequestManager and shows or hides its optional
 * views from flags. Every toggled view is set in both directions, so a recycled row never keeps an
 * earlier row's visibility.
 */
package unnamed

import android.view.View
import com.bumptech.glide.RequestManager
import pdb.app.profilebase.databinding.ItemProfileBinding
import pdb.app.profilebase.databinding.ItemProfileListsBinding
import pdb.app.repo.profile.ProfileItem

/** Binds a profile list row: first cover, title, description, count line and the hot label. */
class ProfileListBinder(private val binding: ItemProfileListsBinding) {
    fun bind(item: ProfileListItem, requestManager: RequestManager, showHotLabel: Boolean, showMore: Boolean = false) {
        val context = binding.root.context
        // Only the first cover is loaded; a null or empty list passes null to load.
        requestManager.load(item.coverUrls()?.firstOrNull()).into(binding.ivCover)
        binding.tvTitle.text = item.title(context)
        binding.tvDesc.text = item.desc()
        // A null or empty description hides the view with GONE, so it takes no space.
        binding.tvDesc.visibility = if (item.desc().isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvCount.text = item.countDesc()
        binding.tvHot.visibility = if (showHotLabel) View.VISIBLE else View.GONE
        binding.ivSubcategoryMore.visibility = if (showMore) View.VISIBLE else View.GONE
    }
}

/**
 * Binds a profile row: cover, name, subcategory, and the voted types when [showVotes]; [showMore]
 * shows the more button.
 */
class ProfileBinder(private val binding: ItemProfileBinding) {
    fun bind(
        profile: ProfileItem,
        requestManager: RequestManager,
        showVotes: Boolean,
        showActivity: Boolean,
        showSaved: Boolean,
        showMore: Boolean = false,
    ) {
        val context = binding.root.context
        requestManager.load(profile.coverUrl()).into(binding.ivCover)
        binding.tvTitle.text = profile.title()
        binding.tvDesc.text = profile.desc(context)
        // If both types are null, the joined string is empty and the label stays hidden even when
        // showVotes is true.
        val types = listOfNotNull(profile.mbti(), profile.xwx()).joinToString(" ")
        binding.tvMbti.text = types
        binding.tvMbti.visibility = if (showVotes && types.isNotEmpty()) View.VISIBLE else View.GONE
        binding.ivProfileMore.visibility = if (showMore) View.VISIBLE else View.GONE
    }
}
