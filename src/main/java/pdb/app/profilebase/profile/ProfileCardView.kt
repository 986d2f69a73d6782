/*
 * Hosts the Compose ProfileCard inside the View system. Content reads the state from stateLiveData
 * and draws nothing until a value has been set. It then wraps the card in a padded, rounded box
 * whose background depends on the state.
 */
package pdb.app.profilebase.profile

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import pdb.app.base.R
import unnamed.ProfileCard
import unnamed.ProfileCardState
import unnamed.observeAsState

/** A profile row drawn by [ProfileCard] from [stateLiveData]; [onClick] on a tap. */
class ProfileCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {
    val stateLiveData = MutableLiveData<ProfileCardState>()
    /**
     * Read during composition; setting a new lambda alone does not recompose, so it applies from
     * the next recomposition.
     */
    var onClick: () -> Unit = {}
    var onRevealClick: () -> Unit = {}

    @Composable
    override fun Content() {
        // observeAsState recomposes when the LiveData is set; before the first value it is null
        // and nothing is drawn.
        val state = stateLiveData.observeAsState().value ?: return
        // Color.Unspecified draws no fill, so only the clip and the padding remain.
        val bg = if (state.needBackgroundCard) colorResource(R.color.content_bg) else Color.Unspecified
        // The outer padding is outside the clip and stays transparent. The 12 dp inner padding
        // sits inside the rounded background, between its edge and the card.
        Box(
            Modifier.padding(horizontal = state.horizontalPadding, vertical = 4.dp)
                .clip(RoundedCornerShape(12.dp)).background(bg).padding(horizontal = 12.dp)
        ) {
            ProfileCard(
                cover = state.coverUrl,
                title = state.title,
                desc = state.profileText,
                mbti = state.mbti,
                xwx = state.xwx,
                voteCount = state.voteCount,
                analysis = state.analysisText,
                hintTextColor = colorResource(R.color.gray_03),
                onClick = onClick,
            )
        }
    }
}
