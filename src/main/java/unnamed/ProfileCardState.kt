package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** What a profile card row shows ([pdb.app.profilebase.profile.ProfileCardView]). */
data class ProfileCardState(
    val coverUrl: Any,
    val title: String,
    val profileText: String?,
    val mbti: String?,
    val voteCount: Int,
    val analysisText: String?,
    val isSelected: Boolean = false,
    val xwx: String?,
    val showAnalysisBg: Boolean = false,
    val joinColor: Color = Color.Unspecified,
    val needBackgroundCard: Boolean = true,
    val needHighLightVoteResult: Boolean = false,
    val horizontalPadding: Dp = 24.dp,
)

/** An adapter that may show names in the user's language. */
interface LocalI18nProvider {
    fun useLocalI18n(): Boolean
}

/** A section title row of a list. */
data class SectionItem(val content: String)

/** A colour int as a Compose colour. */
fun Int.toColorValue(): Color = Color(this)

/** Binds a profile row's card ([pdb.app.profilebase.ProfileViewHolder]). */
interface ProfileItemBinder {
    fun bind(profile: pdb.app.repo.profile.ProfileItem, requestManager: com.bumptech.glide.RequestManager,
             allowVoting: Boolean, hasActivity: Boolean, saved: Boolean, showLocalName: Boolean)
}
