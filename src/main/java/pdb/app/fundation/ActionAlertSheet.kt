/*
 * A Compose-drawn bottom sheet. Its content comes from a Config and its taps go back through a
 * callback; show() hands both over as plain fields, not as fragment arguments. onCreateView lays
 * out, in order, an optional image cropped to 160dp, the title, an optional message and one
 * clickable text per action. A tap dismisses the sheet and then calls the callback with the tapped
 * Action. Because the fields are not saved, a sheet rebuilt by the system finds no config and
 * closes itself at once.
 */
package pdb.app.fundation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import coil.compose.AsyncImage
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pdb.app.base.R

/**
 * A bottom sheet with an image (a link or a drawable), a title, an optional message and a column
 * of actions; tapping one closes the sheet and tells the caller which.
 */
class ActionAlertSheet : BottomSheetDialogFragment() {

    /**
     * id is the caller's own key for telling actions apart; a null color falls back to the
     * pbdgreen_04 text colour.
     */
    data class Action(val id: Int, val text: AnnotatedString, val color: Color? = null)

    /**
     * image goes to Coil's AsyncImage as its model, so a URL string or a drawable resource id both
     * work, and null hides it. An empty actions list gives a sheet with no buttons.
     */
    data class Config(
        val image: Any?,
        val title: AnnotatedString,
        val message: AnnotatedString? = null,
        val actions: List<Action> = emptyList(),
    )

    /**
     * Set only by show before the sheet is shown and lost on recreation, which onCreateView
     * checks.
     */
    private var config: Config? = null
    private var onAction: ((Action) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val config = config
        if (config == null) {
            // recreated without its caller: nothing to answer to
            dismissAllowingStateLoss()
            // A blank view is still returned, because onCreateView must return one while the
            // dismissal is pending.
            return View(requireContext())
        }
        return ComposeView(requireContext()).apply {
            setContent {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.content_bg))
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    if (config.image != null) {
                        AsyncImage(
                            model = config.image,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(16.dp)),
                        )
                    }
                    Text(
                        config.title,
                        modifier = Modifier.padding(top = 16.dp),
                        fontSize = 18.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                        color = colorResource(R.color.gray_01),
                    )
                    config.message?.let {
                        Text(it, modifier = Modifier.padding(top = 8.dp), textAlign = TextAlign.Center, color = colorResource(R.color.gray_03))
                    }
                    // One row per action, in list order. For example, two actions give two stacked
                    // tappable texts under the message, each padded 12dp inside and out.
                    config.actions.forEach { action ->
                        Text(
                            action.text,
                            modifier = Modifier
                                .padding(top = 12.dp)
                                .fillMaxWidth()
                                .clickable {
                                    // Dismissed first, so the sheet is already closing when the
                                    // callback runs, even if the callback opens another sheet.
                                    dismissAllowingStateLoss()
                                    onAction?.invoke(action)
                                }
                                .padding(12.dp),
                            textAlign = TextAlign.Center,
                            fontSize = 16.sp,
                            color = action.color ?: colorResource(R.color.pbdgreen_04),
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager, config: Config, onAction: (Action) -> Unit) {
            ActionAlertSheet().also {
                it.config = config
                it.onAction = onAction
            }.show(fragmentManager, "ActionAlertSheet")
        }
    }
}
