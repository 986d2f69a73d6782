/*
 * Builds a screen in code: a top bar and one single-line text field, prefilled with the current
 * group name from the activity-scoped ManageGroupInfoViewModel. Pressing done hands the typed text
 * to the view model and leaves the screen only when the view model accepts it. Otherwise the user
 * stays on the screen and sees a toast.
 */
package pdb.app.chat.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import pdb.app.base.R as BaseR
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.wigets.AppTopBar
import pdb.app.wording.R as WordingR
import unnamed.dp
import unnamed.getColorCompat
import unnamed.navigateBack

/** Edits the group's name ([ManageGroupInfoViewModel.setName]); a blank name is refused. */
class EditGroupNameFragment : Fragment() {

    private val viewModel by activityViewModels<ManageGroupInfoViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val input = EditText(context).apply {
            // Giving the field an id lets the framework save and restore the typed text when the
            // view is recreated.
            id = BaseR.id.common_edit
            setSingleLine()
            // Reads the state's current value once, so a later name change in the view model does
            // not update the field. A null name starts the field empty.
            setText(viewModel.state.value.groupName.value.orEmpty())
            hint = getString(WordingR.string.group_name)
        }
        val bar = AppTopBar(context).apply {
            setTitle(getString(WordingR.string.group_name))
            addTextButton(BaseR.id.common_done, getString(WordingR.string.common_done))
            setClickListener { v ->
                when (v.id) {
                    BaseR.id.nav_back -> navigateBack()
                    BaseR.id.common_done -> {
                        // The Boolean from setName decides: true navigates back, false keeps the
                        // typed text on screen for another try.
                        if (viewModel.setName(input.text.toString())) {
                            navigateBack()
                        } else {
                            AppToast.show(WordingR.string.group_name_empty_refused)
                        }
                    }
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = true
            setBackgroundColor(context.getColorCompat(BaseR.color.window_bg))
            addView(bar, LinearLayout.LayoutParams(-1, -2))
            addView(input, LinearLayout.LayoutParams(-1, -2).apply { setMargins(16.dp, 16.dp, 16.dp, 16.dp) })
        }
    }
}
