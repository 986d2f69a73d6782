/*
 * Shows a limited-time discount offer as an Android view built with Compose. It renders a card
 * with a highlighted percentage headline, a fixed list of benefits, a price line, a claim button
 * with a live countdown, and a transparent dismiss area, with a looping gift animation on top. The
 * host pushes a PremiumOffOfferState into the state flow, and Content draws nothing while that
 * value is null. Button taps and the end of the countdown reach the host only through three
 * nullable callbacks. The countdown deadline is taken from the state that is current when the
 * composition first gets past the null check.
 */
package pdb.app.billing

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import pdb.app.base.R
import unnamed.ErrorReporter
import unnamed.TimestampFormatter

/**
 * Extending AbstractComposeView lets this Compose UI sit in a classic view hierarchy. The
 * JvmOverloads constructor supplies the one-, two- and three-argument view constructors.
 */
class PremiumOffOfferViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AbstractComposeView(context, attrs, defStyle) {

    /**
     * Content collects this flow, so assigning a new value recomposes the card with new texts. The
     * countdown deadline is not moved by later values, because it is remembered without keys.
     */
    val state: MutableStateFlow<PremiumOffOfferState?> = MutableStateFlow(null)
    /**
     * Called on the claim button tap. While it is null, the tap does nothing.
     */
    var onPremiumClick: (() -> Unit)? = null
    /**
     * Called once when the countdown loop ends normally, about two seconds after the deadline. It
     * is not called if the effect is cancelled first.
     */
    var onCountDownEnd: (() -> Unit)? = null
    /**
     * Called on a tap on the transparent, unlabelled button under the claim button.
     */
    var onMissOutClick: (() -> Unit)? = null

    @Composable
    override fun Content() {
        // The early return skips the whole layout and the countdown effect until a non-null state
        // exists.
        val state = this.state.collectAsState().value ?: return
        // The deadline is fixed in milliseconds. For example, countDownSec = 300 read at time T
        // gives T + 300000, and recompositions keep this value.
        val endCountDownTime = remember {
            System.currentTimeMillis() + state.countDownSec * 1000L
        }
        // Holds the formatted remaining time shown in the claim button. It starts empty, so the
        // first frame shows the button text with an empty slot until the first tick.
        val countDownTime = remember { mutableStateOf("") }
        // The constant key means recomposition never restarts the loop. It runs once per time
        // Content enters composition and is cancelled when Content leaves.
        LaunchedEffect(key1 = "countDown") {
            while (true) {
                // A cancelled effect stops without notifying the end of the countdown
                if (!isActive) {
                    return@LaunchedEffect
                }
                // Whole seconds left, with Long division truncating toward zero. For example, 2500
                // ms gives 2 and -500 ms gives 0. The value turns negative only once the clock is
                // at least 1000 ms past the deadline.
                val time = (endCountDownTime - System.currentTimeMillis()) / 1000L
                countDownTime.value = TimestampFormatter.Companion.formatCountDown(time)
                // Waiting before the exit check keeps the last formatted value, which is already
                // negative, on screen for one more second.
                delay(1000L)
                // With the truncation above, the loop exits on the first tick after the deadline
                // at which at least a full second has passed. That tick still updates the
                // displayed text first.
                if (time < 0) {
                    break
                }
            }
            // After the loop, one more second passes before the host is told the countdown ended.
            // In total that is at least two seconds after the deadline.
            delay(1000)
            onCountDownEnd?.invoke()
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Modifier.weight takes the free height of the column above the card, which pushes the
            // card to the bottom of the view.
            Spacer(modifier = Modifier.weight(1.0f))
            //广告内容
            Box(
                contentAlignment = Alignment.TopStart
            ) {
                // The 60 dp top padding leaves the card's top edge inside the outer Box's upper
                // area. The 120 dp gift animation, aligned TopCenter in that Box, therefore
                // overlaps the card's top.
                Card(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 60.dp, end = 16.dp, bottom = 12.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = colorResource(R.color.content_bg)),
                )
                {
                    // The Box stacks its children. The image is added after the column, so it
                    // draws over the column's top part.
                    Box(
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            modifier = Modifier.padding(top = 60.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // For example, offPercentInt = 30 gives "30%", which is passed into
                            // the "x off" wording.
                            val offString = "${state.offPercentInt}%"
                            val offText = stringResource(
                                id = pdb.app.wording.R.string.premium_offer_x_off,
                                offString
                            )
                            // The title wording embeds offText, which lets the styling below find
                            // offText inside the title and color it.
                            val title = stringResource(
                                id = pdb.app.wording.R.string.premium_offer_off_title, offText
                            )
                            Text(
                                text = buildAnnotatedString {
                                    append(title)
                                    // The full title is appended before the styling step. If the
                                    // styling fails, the headline still shows as plain text and
                                    // the error goes to ErrorReporter.
                                    runCatching {
                                        // Only the first occurrence of offText is styled. If the
                                        // translated title does not contain offText, start is -1.
                                        val start = title.indexOf(offText)
                                        // The styled span covers offText's characters. For a title
                                        // "Get 30% OFF" with offText "30% OFF", that is the range
                                        // 4 until 11, drawn in the notification color at 32 sp.
                                        addStyle(
                                            SpanStyle(
                                                color = colorResource(R.color.sematic_notification),
                                                fontSize = 32.sp,
                                                fontWeight = FontWeight.SemiBold
                                            ),
                                            start, offText.length + start
                                        )
                                    }.onFailure { ErrorReporter.report(it) }
                                },
                                modifier = Modifier
                                    .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 16.dp)
                                    .fillMaxWidth(),
                                color = colorResource(R.color.gray_01),
                                fontSize = 24.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            )
                            // The benefits block is centered horizontally in the card. Each row
                            // inside it stays start-aligned.
                            Column(
                                modifier = Modifier
                                    .padding(start = 24.dp, top = 12.dp, end = 24.dp)
                                    .align(Alignment.CenterHorizontally),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Always four benefit rows, in this order. Each row is drawn by
                                // PremiumItem.
                                for (item in listOf(
                                    stringResource(id = pdb.app.wording.R.string.premium_offer_off_item_unlock_all),
                                    stringResource(id = pdb.app.wording.R.string.premium_offer_off_item_visitor),
                                    stringResource(id = pdb.app.wording.R.string.premium_offer_off_item_coins),
                                    stringResource(id = pdb.app.wording.R.string.premium_offer_off_item_ads)
                                )) {
                                    PremiumItem(item)
                                }
                            }
                            // The price line is built from the state's offPrice and period
                            // strings, inserted into the price wording.
                            Text(
                                text = buildAnnotatedString {
                                    append(
                                        stringResource(
                                            id = pdb.app.wording.R.string.premium_offer_off_get_price_v2,
                                            state.offPrice,
                                            state.period
                                        )
                                    )
                                },
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(
                                        start = 24.dp,
                                        top = 41.dp,
                                        end = 24.dp,
                                        bottom = 8.dp
                                    ),
                                color = colorResource(R.color.gray_02),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Center
                            )
                            Box(
                                modifier = Modifier.padding(start = 24.dp, end = 24.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The claim button fills the padded width. Its label shows
                                // countDownTime, so the label recomposes on every countdown tick.
                                Button(
                                    modifier = Modifier
                                        .defaultMinSize(minWidth = 48.dp)
                                        .align(Alignment.TopCenter)
                                        .fillMaxWidth(),
                                    colors = ButtonDefaults.textButtonColors(containerColor = colorResource(R.color.sematic_notification), disabledContainerColor = colorResource(R.color.sematic_notification).copy(alpha = 0.5f)),
                                    onClick = {
                                        onPremiumClick?.invoke()
                                    },
                                    shape = RoundedCornerShape(24.dp),
                                    contentPadding = PaddingValues(0.dp)
                                ) {
                                    Text(
                                        text = buildAnnotatedString {
                                            // The label formats the current countdown string into
                                            // the limited-offer wording. Before the first tick it
                                            // receives the empty string.
                                            append(
                                                stringResource(
                                                    id = pdb.app.wording.R.string.premium_claim_limited_offer_x,
                                                    countDownTime.value
                                                )
                                            )
                                        },
                                        modifier = Modifier
                                            .align(Alignment.CenterVertically)
                                            .fillMaxWidth()
                                            .padding(horizontal = 24.dp)
                                            .padding(vertical = 2.dp),
                                        color = colorResource(R.color.white),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                            // This button has empty content and a transparent background, so it is
                            // an invisible full-width tap area below the claim button. The 12 dp
                            // bottom padding separates it from the card's bottom edge.
                            Button(
                                modifier = Modifier
                                    .padding(bottom = 12.dp)
                                    .defaultMinSize(minWidth = 48.dp)
                                    .fillMaxWidth(),
                                colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent),
                                onClick = {
                                    onMissOutClick?.invoke()
                                },
                                shape = RoundedCornerShape(24.dp),
                                contentPadding = PaddingValues(0.dp)
                            ) {

                            }
                        }
                        // The image is cropped to a 343 × 240 dp area at the top center of the
                        // card. It covers the region reserved by the column's 60 dp top padding.
                        AsyncImage(
                            model = R.drawable.bg_offer_alert,
                            contentDescription = "offer bg",
                            modifier = Modifier
                                .width(width = 343.dp)
                                .height(height = 240.dp)
                                .align(Alignment.TopCenter),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                // Loads the animation from the app's assets. The composition stays null until it
                // has loaded, and the animation draws nothing until then.
                val lottieComposition by rememberLottieComposition(LottieCompositionSpec.Asset("premium_gift.json"))
                // With Int.MAX_VALUE iterations, the gift animation keeps looping for as long as
                // the view is shown. It sits above the card's top edge because of the card's top
                // padding.
                LottieAnimation(
                    composition = lottieComposition,
                    modifier = Modifier
                        .width(width = 120.dp)
                        .height(height = 120.dp)
                        .align(Alignment.TopCenter),
                    iterations = Int.MAX_VALUE
                )
            }
            // This spacer reserves the navigation bar's height, so the card is not drawn under the
            // system navigation bar.
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    }

    /**
     * Draws one benefit row: a white check icon inside a filled 20 dp circle, followed by the
     * text. RoundedCornerShape(50) means 50 percent corners, which makes the square a circle, and
     * the 3 dp padding insets the icon inside it.
     */
    @Composable
    fun PremiumItem(text: String) {
        Row(
            modifier = Modifier.padding(top = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_chekced),
                contentDescription = "CheckOpt",
                modifier = Modifier
                    .size(20.dp)
                    .background(
                        colorResource(R.color.sematic_notification),
                        RoundedCornerShape(50)
                    )
                    .padding(3.dp)
                    .align(Alignment.CenterVertically),
                tint = colorResource(R.color.white)
            )
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 8.dp),
                color = colorResource(R.color.gray_01),
                fontSize = 16.sp,
                letterSpacing = 0.48.sp
            )
        }
    }
}
