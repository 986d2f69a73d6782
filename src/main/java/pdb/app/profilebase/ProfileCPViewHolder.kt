/*
 * A card-style list cell that shows one profile by pushing a ProfileCardState into the card's
 * stateLiveData on each bind. Taps are sent to the adapter's shared clickListener. The view's tag
 * tells a plain card tap apart from a tap on the reveal action. Names and subcategory text are
 * localized only when the owning adapter implements LocalI18nProvider and has local i18n switched
 * on.
 */
package pdb.app.profilebase

import android.view.View
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import pdb.app.base.R as BaseR
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.profile.ProfileCardView
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.ProfileItem
import unnamed.ListItem
import unnamed.LocalI18nProvider
import unnamed.ProfileCardState
import unnamed.findTranslation as findTranslationForUserLocale
import unnamed.findTranslationIfEnabled as findTranslationSafely
import unnamed.getColorCompat as getColor
import unnamed.orElse as orDefault
import unnamed.toColorValue

class ProfileCPViewHolder(view: ProfileCardView,
                          private val adapter: BaseAdapter<ListItem>,
                          private val needItemBackground: Boolean = true,
                          private val horizontalPadding: Dp = 24.dp)
    : BaseViewHolder<ListItem>(view, adapter) {
    val cardView: ProfileCardView = view

    init {
        // The fixed id lets the shared click listener recognize this card whatever its position.
        cardView.id = R.id.layoutItemProfile
        // Clearing the tag matters because views are recycled: without it, a plain tap after a
        // reveal tap would still carry byReveal.
        cardView.onClick = {
            cardView.tag = null
            clickListener.onClick(cardView)
        }
        // the tag tells the click listener that the reveal action was clicked
        cardView.onRevealClick = {
            cardView.tag = R.id.byReveal
            clickListener.onClick(cardView)
        }
    }

    /**
     * Left empty on purpose; every tap goes through clickListener from the card callbacks in init.
     */
    override fun onItemClick(view: View, position: Int) {}

    override fun onBind(data: ListItem, position: Int) {
        // Any ListItem that is not a ProfileItem throws ClassCastException here.
        val profile = data as ProfileItem
        val isLocalI18nEnabled = adapter.let { it is LocalI18nProvider && it.useLocalI18n() }
        // When coverUrl() is null, the default profile drawable is used instead. mbti and xwx
        // become null when voting is off. showAnalysisBg is true only at positions 2, 8, 14 and so
        // on (position % 6 == 2). The vote highlight needs voting allowed and at least one vote,
        // so 0 votes gives false.
        cardView.stateLiveData.value = ProfileCardState(coverUrl = profile.coverUrl() ?: BaseR.drawable.img_default_profile,
                title = (data as? ProfileItem)?.i18nName()?.findTranslationSafely()?.takeIf { isLocalI18nEnabled } ?: data.title(),
                profileText = (data as? Profile)?.subcatI18n?.findTranslationForUserLocale()?.takeIf { isLocalI18nEnabled }
                        ?: profile.desc(itemContext),
                mbti = data.mbti().orDefault { "XXXX" }.takeIf { data.allowVoting() },
                voteCount = data.voteCount(),
                analysisText = data.topAnalysis()?.content,
                isSelected = false,
                xwx = data.xwx().orDefault { "xWx" }.takeIf { data.allowVoting() },
                showAnalysisBg = position % 6 == 2,
                joinColor = getColor(itemContext, BaseR.color.orange_04).toColorValue(),
                needBackgroundCard = needItemBackground,
                needHighLightVoteResult = data.allowVoting() && data.voteCount() > 0,
                horizontalPadding = horizontalPadding)
    }
}
