/*
 * Builds a Compose screen for picking group members. It shows a top bar with a back button and an
 * optional submit pill, a strip of avatars for the selected members, a search field, a load-state
 * view, and a paged list of members with checkboxes. The screen keeps no selection, result or
 * paging state of its own. Taps, query text and scroll position go out through callbacks, and the
 * caller recomposes it with new `selectedMembers`, `listMembers`, `selectedIds` and
 * `initLoadState`. Only the search text is held locally.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CusTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import pdb.app.base.R

/**
 * A null `selectedMembers` or `listMembers` hides that section. `selectedIds` only decides which
 * rows are checked. A null set leaves every row unchecked but still shows the checkbox, because
 * `isChecked` is always passed as a Boolean.
 */
@Composable
fun MangerGroupMemberScreen(
    title: String,
    rightActionText: String?,
    rightActionEnable: Boolean,
    selectedMembers: List<GroupMember>? = null,
    listMembers: List<GroupMember>? = null,
    selectedIds: Set<String>? = null,
    initLoadState: AdLoadState = AdLoadState.NONE,
    onRequestSelected: (GroupMember) -> Unit,
    onRequestRemoveSelected: (GroupMember) -> Unit,
    onRequestQuery: (String) -> Unit,
    onRequestSubmit: () -> Unit,
    onRequestFinish: () -> Unit,
    onRequestLoadMore: () -> Unit,
    onErrorClick: (() -> Unit)? = null
) {

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = colorResource(R.color.content_bg),
        topBar = {
            AppTopBar(
                modifier = Modifier.fillMaxWidth(),
                title = {
                    AppTopBarTitle(
                        Modifier.align(Alignment.Center),
                        title
                    )
                },
                navigationIcon = {
                    AppTopBarBackButton(
                        modifier = Modifier.clickable {
                            // The back button only reports the tap; whether and how the screen
                            // closes is up to `onRequestFinish`.
                            onRequestFinish()
                        }.align(Alignment.CenterStart).requiredSizeIn(minWidth = 44.dp, minHeight = 44.dp)
                    )
                },
                actions = {
                    if (rightActionText != null) {
                        // The padding before `background` is the outer margin, and the padding
                        // after it is the inner padding of the pill. When disabled, the pill is
                        // drawn at 30% alpha and `clickable(enabled = false)` ignores taps.
                        // `clickable` comes after the inner padding, so it covers the text area
                        // inside the pill rather than the whole pill.
                        Box(
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .requiredSizeIn(minHeight = 28.dp)
                                .background(
                                    color = colorResource(R.color.pbdgreen_04).copy(
                                        alpha = if (rightActionEnable) 1f else 0.3f
                                    ), shape = RoundedCornerShape(50)
                                )
                                .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                                .clickable(enabled = rightActionEnable) { onRequestSubmit() }
                                .align(Alignment.CenterEnd)
                        ) {
                            // The label uses the screen background colour, so it reads as a
                            // cut-out on the green pill.
                            Text(
                                text = rightActionText,
                                style = TextStyle(
                                    color = colorResource(R.color.content_bg),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(400),
                                    letterSpacing = 0.36.sp,
                                    lineHeight = 16.8.sp,
                                )
                            )
                        }
                    }
                }
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier.padding(top = innerPadding.calculateTopPadding()),
            ) {
                // The strip animates out when the selection becomes null or empty. The null check
                // inside is still needed for the smart cast to a non-null list; if the caller
                // passes null during the exit animation, the strip fades with no content.
                AnimatedVisibility(visible = !selectedMembers.isNullOrEmpty()) {
                    if (selectedMembers != null) {
                        LazyRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Tapping a selected avatar asks the caller to remove that member, and
                            // the strip only updates once a new list is passed in. `clip` comes
                            // after `clickable`, so the press indication covers the square 48dp
                            // box rather than the circle.
                            items(selectedMembers) { member ->
                                AsyncImage(
                                    model = member.cover,
                                    contentDescription = "user Cover",
                                    modifier = Modifier
                                        .clickable { onRequestRemoveSelected(member) }
                                        .width(48.dp)
                                        .height(48.dp)
                                        .clip(shape = RoundedCornerShape(50)),
                                    placeholder = ColorPainter(colorResource(R.color.common_placeholder_color)),
                                    error = ColorPainter(colorResource(R.color.common_placeholder_color)),
                                )
                            }
                            // An extra zero-size item follows the avatars, so the row always holds
                            // one item more than `selectedMembers`.
                            item {
                                Spacer(modifier = Modifier)
                            }
                        }
                    }
                }
                // The text is remembered outside the `if` below, so it survives while the field is
                // hidden for an empty load state. It uses plain `remember`, so it is lost when
                // this composition is discarded, such as on a configuration change.
                var searchText by remember { mutableStateOf(TextFieldValue("")) }
                // When the load state is EMPTY the search field is not shown at all, so the user
                // can't type a query from that state.
                if (initLoadState != AdLoadState.EMPTY) {
                    // search
                    Box(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = 38.dp)
                    ) {
                        // Every change first updates the local value and then sends the trimmed
                        // text. For example, typing "  ann " sends "ann". Adding only a space
                        // sends the same trimmed text again, because nothing here removes repeats.
                        CusTextField(
                            value = searchText,
                            modifier = Modifier.fillMaxWidth().defaultMinSize(minWidth = 38.dp),
                            onValueChange = {
                                searchText = it
                                onRequestQuery(it.text.trim())
                            },
                            textStyle = LocalTextStyle.current.copy(
                                color = colorResource(R.color.gray_02),
                                fontSize = 17.sp
                            ),
                            cursorBrush = SolidColor(colorResource(R.color.pbdgreen_04)),
                            placeholder = {
                                Text(text = "Search")
                            },
                            leadingIcon = {
                                Icon(imageVector = Icons.Default.Search, contentDescription = null)
                            },
                            shape = RoundedCornerShape(10.dp),
                            colors = TextFieldDefaults.colors(
                                focusedTextColor = colorResource(R.color.gray_02),
                                focusedContainerColor = colorResource(R.color.sematic_search),
                                unfocusedContainerColor = colorResource(R.color.sematic_search),
                                cursorColor = colorResource(R.color.pbdgreen_04),
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                            )
                        )
                    }
                }
                // The load-state view is composed in every state. Its retry tap forwards to
                // `onErrorClick` and does nothing when that is null.
                LoadStateView(
                    modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
                    loadState = initLoadState,
                    onRetry = { onErrorClick?.invoke() }
                )
                // The list state is created inside this `if`. If `listMembers` turns null and
                // back, a fresh state is made, the scroll position goes back to the top, and the
                // load-more collector starts over.
                if (listMembers != null) {
                    val listState = rememberLazyListState()
                    LazyColumn(
                        state = listState,
                    ) {
                        // The row tap and the checkbox both call `onRequestSelected` and drop the
                        // new checked value. The caller must decide whether this means select or
                        // deselect by checking its own set.
                        items(listMembers) { member ->
                            MemberListItem(
                                isChecked = selectedIds != null && selectedIds.contains(member.id),
                                member = member,
                                modifier = Modifier.clickable {
                                    // The row's click area covers the padding as well, because
                                    // `MemberListItem` applies this modifier before its own
                                    // padding.
                                    onRequestSelected(member)
                                },
                                onCheckedChanged = {
                                    onRequestSelected(member)
                                },
                            )
                        }
                        // The Column only applies the Scaffold's top padding, so this trailing
                        // spacer gives the list bottom room for the navigation bar. It also counts
                        // as one item, so `totalItemsCount` is `listMembers.size + 1`.
                        item {
                            Spacer(modifier = Modifier.navigationBarsPadding())
                        }
                    }

                    // Keyed on listState, so this collector restarts only when the list is
                    // recreated. onRequestLoadMore runs when the count changes to zero or below,
                    // including the first one, so callers must tolerate repeated calls.
                    LaunchedEffect(listState) {
                        snapshotFlow {
                            // The remaining count includes partly visible items and the trailing
                            // spacer. For example, with 20 members there are 21 items. If the
                            // first visible index is 12 and 9 items are visible, the count is 21 −
                            // 21 = 0 and load-more fires. With no members, the count is 1 − (0 +
                            // 1) = 0, so it fires at once.
                            listState.layoutInfo.totalItemsCount - (listState.firstVisibleItemIndex + listState.layoutInfo.visibleItemsInfo.size)
                        }.distinctUntilChanged().collectLatest { distanceFromBottom ->
                            if (distanceFromBottom <= 0) {
                                // `collectLatest` cancels an unfinished previous collection when a
                                // new count arrives. The call here returns at once, so each
                                // qualifying count leads to exactly one call.
                                onRequestLoadMore()
                            }
                        }
                    }
                }


            }

        },
        bottomBar = {

        }

    )

}


/**
 * A null `isChecked` leaves out the checkbox entirely, while false shows it unchecked. The
 * caller's modifier is applied before the fill and padding, so a clickable passed in covers the
 * whole padded row.
 */
@Composable
fun MemberListItem(
    isChecked: Boolean?,
    member: GroupMember,
    modifier: Modifier = Modifier,
    onCheckedChanged: ((Boolean) -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (isChecked != null) {
            // The checkbox forwards the requested value but holds no state of its own. It stays at
            // `isChecked` until the caller recomposes with a new value, and taps do nothing when
            // `onCheckedChanged` is null.
            CusCheckbox(
                checked = isChecked,
                onCheckedChange = { onCheckedChanged?.invoke(it) },
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(20.dp),
                colorChecked = colorResource(R.color.pbdgreen_04),
                colorUnchecked = colorResource(R.color.content_bg)
            )
        }
        // The avatar uses the same 48dp circle and placeholder colour as the selected strip. The
        // placeholder colour shows while loading and stays if loading fails.
        AsyncImage(
            model = member.cover,
            contentDescription = "user Cover",
            modifier = Modifier
                .width(48.dp)
                .height(48.dp)
                .clip(shape = RoundedCornerShape(50))
                .align(Alignment.CenterVertically),
            placeholder = ColorPainter(colorResource(R.color.common_placeholder_color)),
            error = ColorPainter(colorResource(R.color.common_placeholder_color)),
        )
        Column(
            modifier = Modifier.align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The name is kept to one line and ends in an ellipsis, so long names don't push the
            // row taller.
            Text(
                text = member.name,
                style = TextStyle(
                    color = colorResource(R.color.gray_02),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(600),
                    letterSpacing = 0.48.sp,
                    lineHeight = 22.4.sp,
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            //MBTI type
            member.mbti?.let {
                // This second line is composed only when `mbti` is non-null. Rows without it are
                // therefore shorter by this line and its 4dp top padding.
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = it,
                    style = TextStyle(
                        color = colorResource(R.color.gray_04),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        letterSpacing = 0.24.sp,
                        lineHeight = 16.8.sp,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }

        }
    }
}
