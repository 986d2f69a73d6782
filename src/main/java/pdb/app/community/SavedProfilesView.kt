/*
 * Shows a titled horizontal strip of saved profiles, fed by a paging flow taken from the
 * SavedProfilesState assigned to state. Assignments go into a state flow that Content collects, so
 * each new state recomposes the view. A null state, or paging that ended with no items, sets the
 * view to GONE. Each cell shows a round cover image and a one-line name, and tapping it opens that
 * profile through Router. A spinner is appended to the row while the next page is loading.
 */
package pdb.app.community

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil.compose.AsyncImage
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.repo.profile.Profile
import pdb.app.wording.R as WordingR
import unnamed.SavedProfilesState

class SavedProfilesView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0
) : AbstractComposeView(context, attributeSet, style) {
    /**
     * Holds the current state so Compose can observe it; it starts null, which keeps the view
     * hidden until a state is assigned.
     */
    private val stateFlow = MutableStateFlow<SavedProfilesState?>(null)
    var state: SavedProfilesState?
        get() = stateFlow.value
        set(value) {
            // Writing the flow rather than a plain field is what makes Content recompose with the
            // new value.
            stateFlow.value = value
        }

    @Composable
    override fun Content() {
        val profileState = stateFlow.collectAsState().value
        // With no state there is nothing to page, so the view is hidden and no UI is emitted on
        // this pass.
        if (profileState == null) {
            visibility = GONE
            return
        }
        // Indexing these items inside the row tells the paging library which position is shown,
        // which is how further pages get requested as the user scrolls.
        val profiles = profileState.pager().flow.collectAsLazyPagingItems()
        // Hide the whole section once paging has finished without any saved profile
        if (profiles.loadState.append.endOfPaginationReached && profiles.itemCount <= 0) {
            visibility = GONE
        } else {
            visibility = VISIBLE
        }

        // The zero-width spacers at both ends still take part in the row's 16dp spacing, so the
        // first and last cells sit 16dp in from the edges, matching the title's 16dp horizontal
        // padding.
        fun buildRow(
            profiles: LazyPagingItems<Profile>
        ): LazyListScope.() -> Unit = {
            item { Spacer(modifier = Modifier.width(0.dp)) }
            items(profiles.itemCount) { index ->
                val profile = profiles[index]
                Column(
                    Modifier.clickable {
                        // A null profile, such as a slot that has not loaded yet, has no id, so
                        // tapping it does nothing.
                        profile?.id?.let {
                            Router.toProfile(it)
                        }
                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // RoundedCornerShape(50) means 50 percent of the size, so the 60dp square is
                    // clipped to a circle; the placeholder color shows while loading and on
                    // failure.
                    AsyncImage(
                        model = profile?.coverUrl(),
                        contentDescription = "Profile Cover",
                        modifier = Modifier
                            .width(60.dp)
                            .height(60.dp)
                            .clip(RoundedCornerShape(50)),
                        placeholder = ColorPainter(colorResource(R.color.common_placeholder_color)),
                        error = ColorPainter(colorResource(R.color.common_placeholder_color))
                    )
                    // Fixed to the image's 60dp width so a long name ellipsizes on one line
                    // instead of widening the cell.
                    Text(
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .width(60.dp),
                        text = profile?.name ?: "",
                        style = TextStyle(
                            color = colorResource(R.color.gray_03),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400),
                            lineHeight = 16.8.sp,
                            letterSpacing = 0.24.sp,
                            textAlign = TextAlign.Center,
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            if (profiles.loadState.append == LoadState.Loading) {
                // Shown only while the append load is in progress, after the last loaded cell.
                item { CircularProgressIndicator() }
            }
            item { Spacer(modifier = Modifier.width(0.dp)) }
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(horizontal = 16.dp),
                text = stringResource(WordingR.string.home_recent_saced_profiles_title),
                style = TextStyle(
                    color = colorResource(R.color.gray_04),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    lineHeight = 19.6.sp,
                    letterSpacing = 0.42.sp,
                )
            )

            LazyRow(
                modifier = Modifier.padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                content = buildRow(profiles)
            )
        }
    }
}
