package pdb.app.base.wigets.banner

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import pdb.app.base.databinding.ViewGlobalBannerBinding
import unnamed.CmsRepository

/** The CMS banner over a feed: background image, title, text and, when it may be closed, a close button. */
class GlobalBanner(context: Context) : FrameLayout(context) {
    val binding = ViewGlobalBannerBinding.inflate(LayoutInflater.from(context), this, true)

    /** The id of the CMS banner shown, the one [CmsRepository] holds now. */
    val bannerId: String get() = CmsRepository.bannerFlow.value.data()?.id.orEmpty()
}
