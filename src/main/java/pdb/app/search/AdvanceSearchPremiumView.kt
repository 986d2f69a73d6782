/*
 * Draws a Compose overlay inside a classic Android View: a 200dp strip fading from transparent to
 * the window background, above a solid panel with a hint line and two buttons. The host sets
 * onWatchAdClick and onGetPremiumClick and writes adLoadState. Because adLoadState is Compose
 * snapshot state, each write recomposes the parts of Content that read it. The ad button sets a
 * local flag when tapped, and a spinner shows only while that flag is set and the host reports
 * LOADING.
 */
package pdb.app.search

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.wording.R.string
import unnamed.AdLoadState
import unnamed.LoadingView

class AdvanceSearchPremiumView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0
) : AbstractComposeView(context, attributeSet, style) {

    /**
     * Invoked before the local loading flag is set. When it is null, a tap still sets the flag, so
     * a later LOADING state would still bring up the spinner.
     */
    var onWatchAdClick: (() -> Unit)? = null
    /**
     * Invoked on each tap of the second button; when it is null, the tap has no effect.
     */
    var onGetPremiumClick: (() -> Unit)? = null

    /**
     * Only the spinner condition reads this value. It starts as NONE, so no spinner appears until
     * the host assigns LOADING after a tap.
     */
    var adLoadState: AdLoadState by mutableStateOf(AdLoadState.NONE)

    @Composable
    override fun Content() {
        // The Column is moved down by its own top padding, so the Spacer fills 0 to 200dp and the
        // Column starts at 200dp without overlapping it.
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            // The gradient ends on the same window_bg color the Column paints, so no seam shows
            // where the fade meets the solid panel.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                Color.Transparent, colorResource(id = R.color.window_bg)
                            )
                        )
                    )
            )
            // Padding comes before fillMaxSize and background, so the painted background starts at
            // 200dp, exactly where the gradient ends.
            Column(
                modifier = Modifier
                    .padding(top = 200.dp)
                    .fillMaxSize()
                    .background(colorResource(id = R.color.window_bg)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The flag survives recomposition through remember, and no code here sets it back
                // to false. After one tap, every later LOADING state shows the spinner while this
                // composition lives.
                var showAdLoading by remember { mutableStateOf(false) }
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = "Unlock the blurred results with Advanced Search \uD83D\uDC47",
                    style = TextStyle(
                        fontSize = 12.sp,
                        lineHeight = 16.8.sp,
                        fontWeight = FontWeight(400),
                        color = colorResource(id = R.color.pbdgreen_04),
                        textAlign = TextAlign.Center,
                        letterSpacing = 0.24.sp,
                    )
                )

                // The callback runs before the flag is set. A host that sets LOADING inside the
                // callback still gets the spinner, because both writes are read at the next
                // recomposition.
                Button(
                    onClick = {
                        onWatchAdClick?.invoke()
                        showAdLoading = true
                    },
                    modifier = Modifier
                        .padding(12.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(id = R.color.content_bg)
                    ),
                    contentPadding = PaddingValues(12.dp)
                ) {
                    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                        Row(
                            modifier = Modifier.align(Alignment.Center),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Both conditions are needed: the flag alone would show a spinner
                            // after a tap with no load under way, and the state alone would show
                            // one for a load the user never asked for. Example: tap, then state
                            // LOADING gives a spinner; any other state hides it, while the flag
                            // stays true.
                            if (showAdLoading && adLoadState == AdLoadState.LOADING) {
                                LoadingView(
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                    tint = colorResource(
                                        id = R.color.pbdgreen_04
                                    )
                                )
                            }
                            Text(
                                text = stringResource(string.search_advance_search_with_ad),
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    lineHeight = 16.8.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.gray_02),

                                    letterSpacing = 0.36.sp,
                                )
                            )
                            // The arrow is centered on the row's cross axis, overriding the row's
                            // Top alignment, so the 16dp icon lines up with the 16.8sp line of
                            // text.
                            Icon(
                                painter = painterResource(R.drawable.ic_arrow_right),
                                contentDescription = "arrow",
                                modifier = Modifier
                                    .size(16.dp)
                                    .align(Alignment.CenterVertically),
                                tint = colorResource(
                                    id = R.color.gray_02
                                )
                            )
                        }
                    }
                }

                // Padding here is horizontal only, while the ad button has 12dp on every side. The
                // gap between the two buttons therefore comes only from the first button's bottom
                // padding. A tap leaves showAdLoading unchanged.
                Button(
                    onClick = {
                        onGetPremiumClick?.invoke()
                    },
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(id = R.color.content_bg)
                    ),
                    contentPadding = PaddingValues(12.dp)
                ) {
                    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                        Row(
                            modifier = Modifier.align(Alignment.Center),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The layout matches the ad button without the spinner, so the row is
                            // text, one 4dp gap, then the arrow.
                            Text(
                                text = stringResource(string.search_advance_search_remove_ad),
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    lineHeight = 16.8.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.gray_02),

                                    letterSpacing = 0.36.sp,
                                )
                            )
                            Icon(
                                painter = painterResource(R.drawable.ic_arrow_right),
                                contentDescription = "arrow",
                                modifier = Modifier
                                    .size(16.dp)
                                    .align(Alignment.CenterVertically),
                                tint = colorResource(
                                    id = R.color.gray_02
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    // Consume every touch so nothing underneath this overlay receives it.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Standard View dispatch calls this only for events the composed children did not consume,
        // so taps still reach the buttons. Returning true for ACTION_DOWN also claims the rest of
        // that gesture.
        return true
    }
}
