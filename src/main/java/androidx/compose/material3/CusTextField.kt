/*
 * A one-line Material 3 filled text field: BasicTextField does the editing, and Material's
 * DecorationBox draws the container, placeholder, leading icon and indicator, with an 8dp inner
 * padding on every side. The value goes into BasicTextField, and each edit goes back out through
 * onValueChange. The decoration reads only value.text, for example to show the placeholder while
 * the text is empty. One remembered interaction source is shared by the field and its decoration,
 * so focus and press changes reach the decoration's colours.
 */
package androidx.compose.material3

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * A one-line filled text field with a smaller inner padding than [TextField] and its own cursor
 * [cursorBrush]; [colors] fill its container.
 */
@Composable
fun CusTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    cursorBrush: Brush = SolidColor(LocalContentColor.current),
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    shape: Shape = TextFieldDefaults.shape,
    colors: TextFieldColors = TextFieldDefaults.colors(),
) {
    // Remembered so the same instance survives recomposition. The field and the decoration must
    // share this one object, or the decoration never sees focus and keeps its unfocused colours.
    val interactionSource = remember { MutableInteractionSource() }
    // singleLine is set both here and in the decoration, and the two must agree. The decoration is
    // told the field is enabled and has no visual transformation, which matches the BasicTextField
    // defaults this call leaves alone.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        cursorBrush = cursorBrush,
        singleLine = true,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            TextFieldDefaults.DecorationBox(
                value = value.text,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                placeholder = placeholder,
                leadingIcon = leadingIcon,
                shape = shape,
                colors = colors,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
            )
        },
    )
}
