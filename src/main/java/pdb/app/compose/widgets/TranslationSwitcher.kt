/*
 * Draws a small translate toggle chip as a Compose view for classic layouts. The icon is always
 * shown, while a lowercased string label and a rounded background appear only while visible is
 * true. Callers flip that state with toggleVisible or toggle, and can recolor the chip by
 * assigning a new value to style. Content reads both, so either change recomposes it.
 */
package pdb.app.compose.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.base.R.drawable
import pdb.app.wording.R
import unnamed.TranslationColors

class TranslationSwitcher @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attributeSet, defStyleAttr) {
    val style = MutableStateFlow(TranslationColors())

    /**
     * Compose snapshot state read directly in Content, so writing it recomposes with no flow
     * collection; it starts false.
     */
    val visible: MutableState<Boolean> = mutableStateOf(false)

    fun toggleVisible() {
        visible.value = !visible.value
    }

    /** Same as [visible]: whether names show translated. */
    val translated: MutableState<Boolean> get() = visible

    /**
     * Alias of toggleVisible; each call flips the same state that translated exposes.
     */
    fun toggle() = toggleVisible()

    @Composable
    override fun Content() {
        // The clip comes before the background so the fill follows the 8dp corners, and the
        // padding is applied inside the fill.
        style.collectAsState().value.let { colors ->
            Row(
                Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (visible.value) colors.backgroundColor else Color.Unspecified)
                    .padding(6.dp),
                Arrangement.Start, Alignment.Top
            ) {
                // The icon tint comes from iconColor in both states; only the background and the
                // label depend on visible.
                Icon(
                    ImageVector.vectorResource(drawable.ic_translate),
                    "translation",
                    tint = colors.iconColor
                )
                // Inside Row, the row-scoped AnimatedVisibility applies, whose default enter and
                // exit fade and resize horizontally, so the row widens and narrows as the label
                // shows and hides.
                AnimatedVisibility(visible.value) {
                    Text(
                        stringResource(R.string.common_ON).lowercase(),
                        color = colors.textColor,
                        fontSize = 8.sp
                    )
                }
            }
        }
    }
}
