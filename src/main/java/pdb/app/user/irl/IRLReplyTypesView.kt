/*
 * Hosts a Compose row of reply-type cards inside an Android view, so it can be placed from XML or
 * view code. The row reads the list of types and the selected type from the observable state
 * property. Tapping a card writes a copy of that state with the tapped type selected. This
 * triggers recomposition, which redraws every card with its selection look.
 */
package pdb.app.user.irl

import android.content.Context
import android.util.AttributeSet
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import unnamed.IRLReplyState

class IRLReplyTypesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * This is Compose snapshot state, so assigning a new object, whether from outside or from a
     * card click, recomposes Content. Replacing the whole value, as the click does with copy, is
     * what gets observed.
     */
    var state by mutableStateOf(IRLReplyState())

    @Composable
    override fun Content() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row (modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(
                16.dp),
                verticalAlignment = Alignment.Top)
            {
                state.types.forEach { type ->
                    val isSelected = type == state.selectedType
                    animateFloatAsState(if (isSelected) 42f else 27f, label = "fontSize")
                    val shape = RoundedCornerShape(12.dp)
                    // weight(1f) gives each type an equal share of the row width after the 16dp
                    // gaps. The border is 1dp for the selected card and 2dp for the others.
                    Column (modifier = Modifier.weight(1f).clickable(onClick = { state = state.copy(selectedType = type) }).background(Color.Black, shape).border(if (isSelected) 1.dp else 2.dp, Color(0xB3FFFFFF), shape).padding(horizontal = 8.dp, vertical = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    }
                }
            }
        }
    }
}
