/*
 * Composable bottom sheet that shows a translation result, with an optional target-language picker
 * above it and a row of actions below it. The caller owns every input and gets all user actions
 * back through callbacks: the three callback parameters plus the clipboard copy. The sheet changes
 * nothing itself. The only state kept here is whether the language dropdown is open. `result` is
 * both displayed and the text copied by the icon, and `state` is handed to `LoadStateView` over
 * the result area.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import lab.dooze.translator.LangCode
import pdb.app.base.R
import pdb.app.wording.R.string

/**
 * If `langName` is null, the whole picker is left out, both the label and its menu. `languages`
 * defaults to empty, so the menu can then open with no items. `state` defaults to
 * `AdLoadState.NONE`.
 */
@Composable
fun TranslatorSheetScreen(
    result: String,
    langName: String?,
    languages: List<LangCode> = listOf(),
    state: AdLoadState = AdLoadState.NONE,
    onRequestRetry: () -> Unit,
    onRequestChangeTargetLang: (targetLang: String, targetLangName: String) -> Unit,
    onRequestTranslateByOther: () -> Unit,
) {
    BottomSheetDecor(
        color = colorResource(R.color.content_bg),
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Remembered inside the `Column`, so it survives recomposition. Tapping the label sets
            // it to true, and either dismissing the menu or picking an item sets it back to false.
            var expanded by remember { mutableStateOf(false) }

            langName?.let {
                Text(
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                        .clickable {
                            expanded = true
                        },
                    text = it,
                    fontWeight = FontWeight(500),
                    color = colorResource(R.color.gray_02),
                    fontSize = 12.sp,
                )

                // `fillMaxHeight(0.75f)` caps the menu at three quarters of the height available
                // to it, so a long language list scrolls instead of filling the screen. The offset
                // shifts it 16dp to the right.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = {
                        expanded = false
                    },
                    modifier = Modifier
                        .background(colorResource(R.color.content_bg))
                        .fillMaxHeight(0.75f),
                    offset = DpOffset(16.dp,0.dp),
                ) {
                    // Destructuring takes the first two components of each `LangCode` as `code`
                    // and `name`. A click closes the menu before reporting both values upward. The
                    // label keeps showing the old `langName` until the caller passes a new one.
                    languages.forEach { (code, name) ->
                        DropdownMenuItem(text = {
                            Text(
                                modifier = Modifier
                                    .padding(horizontal = 24.dp, vertical = 8.dp),
                                text = name,
                                fontWeight = FontWeight(500),
                                color = colorResource(R.color.gray_02),
                                fontSize = 12.sp,
                            )
                        }, onClick = {
                            expanded = false
                            onRequestChangeTargetLang(code, name)
                        })
                    }
                }
            }

            // The `Box` stacks the result text and the load-state view on top of each other. The
            // 240dp minimum height keeps the area sized even when `result` is empty, which gives
            // the centred view room.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 240.dp)
                    .padding(start = 24.dp, end = 24.dp, top = 12.dp, bottom = 24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = result,
                    color = colorResource(R.color.gray_01),
                    fontSize = 16.sp,
                )
                // This view is declared after the text, so it is drawn over it, centred in the box
                // rather than at the top-left like the text.
                LoadStateView(
                    Modifier.align(alignment = Alignment.Center),
                    state,
                    onRetry = onRequestRetry
                )
            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // `weight(1f, fill = false)` lets the link shrink to leave room for the copy icon,
                // without stretching it to fill the row when the text is short.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                        .weight(1f, fill = false)
                        .align(Alignment.CenterVertically)
                        .clickable {
                            onRequestTranslateByOther.invoke()
                        },
                    text = stringResource(string.translate_via_google),
                    fontWeight = FontWeight(500),
                    color = colorResource(R.color.sematic_link),
                    fontSize = 14.sp,
                )
                // The context is read here during composition because the `clickable` lambda below
                // is not composable and cannot read `LocalContext` itself.
                val context = LocalContext.current
                Icon(
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 12.dp)
                        .align(Alignment.CenterVertically)
                        .clickable {
                            // This copies the `result` from the latest composition, which may
                            // differ from what the caller first passed.
                            context.copyToClipboard(result)
                        },
                    painter = painterResource(R.drawable.ic_content_copy),
                    contentDescription = "",
                    tint = colorResource(R.color.gray_02)
                )
            }
        }
    }

}
