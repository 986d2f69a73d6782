/*
 * Shows a card with today's personality data: a title, one profile card per result and a tappable
 * description line. External code pushes a TodayPersonalityData into todayPersonalityState, and
 * Content collects it so the card recomposes on each emission. The whole card fades and expands in
 * only when data is present with a non-empty result list, and collapses again when the value goes
 * null or the list empties. Taps on a profile card log an analytics event and open that profile;
 * taps on the description open the personality screen with the data's filters.
 */
package pdb.app.profilebase.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.repo.typology.TodayPersonalityData
import unnamed.Analytics as EventTracker
import unnamed.LocalI18nUtils
import unnamed.ProfileCard
import unnamed.findTranslation as findTranslationForUserLocale

/**
 * Widget view that displays today's personality.
 */
class TodayPersonalityView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : AbstractComposeView(context, attributeSet, style) {

    /**
     * Starts as null, so the card stays hidden until a value is emitted; set its value to update
     * or hide the card.
     */
    val todayPersonalityState = MutableStateFlow<TodayPersonalityData?>(null)

    @Composable
    override fun Content() {
        // collectAsState subscribes while this view is composed, so each new value replaces the
        // whole rendered card.
        val data = todayPersonalityState.collectAsState().value
        // True only when data is non-null and its results are non-null and hold at least one item;
        // a null value or an empty list both hide the card.
        AnimatedVisibility(
            data?.results?.isNullOrEmpty() == false,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically(),
        ) {
            // The outer column keeps the spacer below the card, so the gap animates in and out
            // with it.
            Column {
                Column(
                    modifier = Modifier
                        .background(
                            color = colorResource(R.color.bg_04).copy(alpha = .5f),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .padding(16.dp)
                ) {
                    // The data is non-null whenever the visibility condition holds, but the
                    // content can still compose while the exit animation runs, so the safe call
                    // covers the moment the value has just turned null.
                    data?.apply {
                        Text(
                            text = title, style = TextStyle(
                                color = colorResource(R.color.gray_01),
                                fontSize = 32.sp,
                                fontWeight = FontWeight(600),
                                lineHeight = 44.8.sp,
                            )
                        )
                        // For name and subtitle, the translated text is used only when a
                        // translation exists and the localisation switch is on; otherwise it falls
                        // back to the profile's own title and description.
                        results.forEach { p ->
                            ProfileCard(
                                p.coverUrl() ?: R.drawable.img_default_profile,
                                p.i18n?.findTranslationForUserLocale()
                                    ?.takeIf { LocalI18nUtils.localI18nState.value }
                                    ?: p.title(),
                                p.subcatI18n?.findTranslationForUserLocale()
                                    ?.takeIf { LocalI18nUtils.localI18nState.value }
                                    ?: p.desc(LocalContext.current),
                                p.mbti(),
                                p.xwx(),
                                p.voteCount(),
                                p.topAnalysis()?.content,
                                voteDotAnim = 48.dp,
                                hintTextColor = colorResource(R.color.solid_viva_airplane),
                                showRatio = false,
                                hasUnreadOp = false,
                                expandMbtiTypeText = false,
                                maxLines = 1,
                                onClick = {
                                    EventTracker.track("mbtiTodayProfileClick")
                                    Router.toProfile(p.id)
                                }
                            )
                        }
                        // The description doubles as a link to the full personality list.
                        Text(
                            text = description,
                            modifier = Modifier
                                .clickable {
                                    // The data's selected filter and its filter list, turned into
                                    // an array (null when absent), are passed on, with no type
                                    // name given.
                                    Router.toPersonality(
                                        selectedFilterID,
                                        typeName = null,
                                        filters = filters?.toTypedArray(),
                                    )
                                }
                                .fillMaxWidth()
                                .padding(start = 24.dp, top = 24.dp, end = 24.dp),
                            style = TextStyle(
                                color = colorResource(R.color.gray_01).copy(alpha = .7f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(400),
                                letterSpacing = 0.24.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 16.8.sp,
                            ),
                        )
                    }
                }
                // Adds fixed space after the card, inside the animated block so it disappears when
                // the card hides.
                Spacer(modifier = Modifier.height(40.dp))
            }
        }
    }
}
