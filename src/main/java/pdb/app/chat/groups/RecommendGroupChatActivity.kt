/*
 * Shows a paged list of recommended group chats, each with open and join actions, plus a
 * create-group button pinned to the bottom that slides away while the list scrolls. The activity
 * gives the screen its view model's UI state flow and maps each callback to an action. Join goes
 * through the view model, which is handed a callback that opens the chat. Tapping a row opens the
 * chat directly through the router. The list area stays empty until the state holds a pager.
 */
package pdb.app.chat.groups

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.rememberNavController
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.R.color
import pdb.app.wording.R.string
import unnamed.AppTopBar
import unnamed.BackIcon
import unnamed.GroupChannelListItem
import unnamed.GroupChatItem
import unnamed.LoadStateView

/**
 * Stateless about data: everything shown comes from uiState, and every user action is reported
 * through one of the four callbacks.
 */
@Composable
fun RecommendGroupChatScreen(
    uiState: StateFlow<RecommendGroupChatViewModel.UiState?>,
    onRequestFinish: () -> Unit,
    onRequestCreateGroup: () -> Unit,
    onRequestJoin: (GroupChatItem) -> Unit,
    onRequestRouter: (GroupChatItem) -> Unit,
) {
    val navController = rememberNavController()
    val bgColor = colorResource(id = color.window_bg)
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = color.content_bg)),
                {},
                {
                    BackIcon(
                        Modifier
                            .clickable {
                                // Back first tries this screen's own nav controller; only when
                                // popBackStack returns false, meaning nothing was popped, does the
                                // host get asked to finish.
                                if (!navController.popBackStack()) onRequestFinish()
                            }
                            .align(Alignment.CenterStart)
                            .requiredSizeIn(minWidth = 44.dp, minHeight = 44.dp)
                    )
                }
            )
        },
        bottomBar = {},
        containerColor = bgColor
    ) { innerPadding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = innerPadding.calculateTopPadding())) {
            val contentBg = color.content_bg
            // A null state or a state without a pager leaves chatPager null, so neither the load
            // state view nor the list is composed.
            val pager = uiState.collectAsState().value?.pager
            val chatPager = pager?.flow?.collectAsLazyPagingItems()
            // Held outside the null check so the scroll detection below can read
            // isScrollInProgress even before a pager exists.
            val state = androidx.compose.foundation.lazy.rememberLazyListState()
            if (chatPager != null) {
                chatPager.LoadStateView()
                LazyColumn(
                    modifier = Modifier
                        .background(colorResource(id = color.content_bg)),
                    state = state
                ) {
                    // Rows are keyed by groupId, so loaded items must have distinct groupIds,
                    // because LazyColumn rejects duplicate keys. Reading chatPager[it] also tells
                    // Paging which index is on screen, which drives loading of further pages.
                    items(count = chatPager.itemCount, key = { chatPager[it]!!.groupId }) {
                        val chatInfo = chatPager[it]!!
                        // isJoin is passed as false for every row, so each recommended group is
                        // drawn with its join action.
                        GroupChannelListItem(
                            title = chatInfo.name,
                            subtitle = chatInfo.introduction,
                            coverModel = chatInfo.imageUrl,
                            onClick = {
                                onRequestRouter(chatInfo)
                            },
                            onJoinClick = {
                                onRequestJoin(chatInfo)
                            },
                            memberLabels = chatInfo.memberLabels,
                            isJoin = false,
                            dailyNo = chatInfo.isDiscoveryAwardText,
                            dailyNoColor = chatInfo.dotColor,
                        )
                    }
                    item {

                    }
                }
            }
            // Slides the create button out while the list scrolls
            var scrollFlag by remember { mutableIntStateOf(0) }
            // Offset target is 140 while scrollFlag is positive and 0 otherwise. Example: when a
            // scroll starts, the flag becomes 1 and the button moves down 140dp over 300ms with no
            // delay. When the scroll ends, the flag becomes -1 and the button returns to 0 after a
            // 450ms delay. The initial 0 leaves it in place.
            val valueY = animateFloatAsState(
                targetValue = if (scrollFlag > 0) 140f else 0f,
                animationSpec = tween(durationMillis = 300, delayMillis = if (scrollFlag < 0) 450 else 0),
                label = "FloatOffset",
            )
            // The effect exists only while a scroll is in progress. When scrolling stops, this
            // branch leaves composition, so onDispose runs and sets the flag to -1, which starts
            // the delayed return.
            if (state.isScrollInProgress) {
                DisposableEffect(Unit) {
                    onDispose {
                        scrollFlag = -1
                    }
                }
                // Set during composition on every pass while scrolling; writing the same value
                // again does not change the animation target.
                scrollFlag = 1
            }
            // The bar sits at the bottom above the navigation bar. Its background fades from
            // transparent to the content colour over the first 100 pixels, so list rows fade out
            // behind the button.
            Box(
                modifier = Modifier
                    .offset(x = 0.dp, y = valueY.value.dp)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, colorResource(id = contentBg)),
                            startY = 0.0f,
                            endY = 100.0f,
                            tileMode = TileMode.Clamp
                        )
                    )
                    .navigationBarsPadding()
                    .align(Alignment.BottomCenter)
            ) {
                // Modifier order matters here. The outer 24/32dp padding comes before clickable,
                // so that margin is not tappable. The pill background and the inner 11dp padding
                // come after it. RoundedCornerShape(50) is a percentage, so the ends are fully
                // round.
                Text(
                    text = stringResource(id = string.create_group_chat_action),
                    modifier = Modifier
                        .padding(
                            horizontal = 24.dp,
                            vertical = 32.dp
                        )
                        .clickable { onRequestCreateGroup() }
                        .fillMaxWidth()
                        .background(
                            colorResource(id = color.pbdgreen_04),
                            shape = RoundedCornerShape(50)
                        )
                        .padding(
                            horizontal = 24.dp,
                            vertical = 11.dp
                        ),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = colorResource(id = contentBg),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(600),
                        letterSpacing = 0.48.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.4.sp
                    ),
                )
            }
        }

    }
}

/** Hosts [RecommendGroupChatScreen] ("/chat/recommend_groups"). */
class RecommendGroupChatActivity : pdb.app.base.ui.BaseActivity() {
    /**
     * Obtained through viewModels, so the same instance survives configuration changes and the
     * screen keeps its pager.
     */
    private val viewModel by viewModels<RecommendGroupChatViewModel>()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Joining hands the view model a callback that opens the joined group's chat. Tapping
            // a row opens it without joining.
            RecommendGroupChatScreen(
                uiState = viewModel.uiStateFlow,
                onRequestFinish = ::finish,
                onRequestCreateGroup = { NewGroupActivity.start(this) },
                onRequestJoin = { viewModel.join(it) { openChat(it) } },
                onRequestRouter = ::openChat,
            )
        }
    }

    private fun openChat(item: GroupChatItem) {
        // Routes by the item's channel type and channel id, and passes the group id as a named
        // argument.
        pdb.app.base.router.Router.toChat(item.channelType, item.channelID, null, groupId = item.groupId)
    }
}
