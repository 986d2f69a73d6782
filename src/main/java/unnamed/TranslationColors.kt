package unnamed

import androidx.compose.ui.graphics.Color

/**
 * Colours of TranslationSwitcher: the icon's tint, the fill while the translation is on, and the
 * "on" label. Unspecified keeps the icon's own colours and the content colour.
 */
data class TranslationColors(
    val iconColor: Color = Color.Unspecified,
    val backgroundColor: Color = Color.Unspecified,
    val textColor: Color = Color.Unspecified,
)
