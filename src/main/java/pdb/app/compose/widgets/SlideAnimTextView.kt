/*
 * Shows an optional styled text inside a Compose view that can sit in classic Android layouts, and
 * animates each text change with a vertical slide and fade. The setters write into two state
 * flows, and Content collects both. Only text changes start a transition; style changes just
 * recompose.
 */
package pdb.app.compose.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import kotlinx.coroutines.flow.MutableStateFlow

class SlideAnimTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attributeSet, defStyleAttr) {

    /**
     * Null means nothing is drawn; both setText overloads write here.
     */
    private val text = MutableStateFlow<AnnotatedString?>(null)

    private val textStyle = MutableStateFlow(TextStyle())

    fun setText(s: String?) {
        text.value = s?.let { AnnotatedString(it) }
    }

    fun setTextStyle(textStyle: TextStyle) {
        this.textStyle.value = textStyle
    }

    fun setText(string: AnnotatedString?) {
        text.value = string
    }

    /**
     * The lambda receives the current style and its result replaces it, so setTextStyle {
     * copy(fontSize = 12.sp) } keeps every other field.
     */
    fun setTextStyle(action: TextStyle.() -> TextStyle) {
        textStyle.value = textStyle.value.action()
    }

    @Composable
    override fun Content() {
        // When the value becomes null, the whole AnimatedContent leaves composition, so the old
        // text vanishes without an exit animation.
        text.collectAsState().value?.let { cnt ->
            AnimatedContent(
                targetState = cnt,
                transitionSpec = {
                    // Text that sorts after the previous one comes in from below, otherwise from above
                    (if (targetState.text > initialState.text) {
                        // The lambdas receive the content height in pixels: { it } enters from one
                        // full height below and { -it } exits one full height above;
                        // SizeTransform(false) leaves the size change unclipped.
                        slideInVertically { it } + fadeIn() togetherWith
                                slideOutVertically { -it } + fadeOut()
                    } else {
                        slideInVertically { -it } + fadeIn() togetherWith
                                slideOutVertically { it } + fadeOut()
                    }) using SizeTransform(false)
                }
            ) {
                // The style is read inside the content, so a style change recomposes the current
                // text instead of starting a transition.
                Text(it, style = textStyle.collectAsState().value)
            }
        }
    }
}
