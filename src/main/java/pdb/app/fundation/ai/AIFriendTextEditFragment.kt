/*
 * Builds its view in code: a Done label above an EditText prefilled with the value argument. The
 * field argument is stored as the enum name and read back with valueOf. Done fetches the
 * activity-scoped ManageAIFriendViewModel, so it reaches the same instance the hosting screen
 * uses; it hands over the text, then navigates back.
 */
package pdb.app.fundation.ai

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import pdb.app.fundation.R
import pdb.app.wording.R as WordingR
import unnamed.dp
import unnamed.navigateBack

/**
 * Edits one text [Field] of an AI friend: Done hands the text to the activity's
 * [ManageAIFriendViewModel] (which stores it when the friend exists) and goes back.
 */
class AIFriendTextEditFragment : Fragment() {

    /**
     * key is the field name that the view model sends to the server for this text.
     */
    enum class Field(val key: String) { Name("name"), Bio("bio"), Profession("profession"), Instruction("instruction") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // A missing or unknown name throws here, so the arguments must come from newInstance.
        val field = Field.valueOf(args.getString(KEY_FIELD)!!)
        val input = EditText(requireContext()).apply {
            id = R.id.etAIFriendText
            setText(args.getString(KEY_VALUE))
        }
        val done = TextView(requireContext()).apply {
            id = R.id.tvAIFriendTextDone
            setText(WordingR.string.common_done)
            gravity = Gravity.END
            setPadding(16.dp, 12.dp, 16.dp, 12.dp)
            setOnClickListener {
                ViewModelProvider(requireActivity())[ManageAIFriendViewModel::class.java]
                    .setText(field, input.text.toString())
                navigateBack()
            }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // Clickable with a white background, so views beneath are covered and do not get the
            // taps.
            isClickable = true
            setBackgroundColor(android.graphics.Color.WHITE)
            addView(done)
            addView(input)
        }
    }

    companion object {
        private const val KEY_FIELD = "field"
        private const val KEY_ID = "id"
        private const val KEY_VALUE = "value"

        fun newInstance(field: Field, id: String?, value: String?) = AIFriendTextEditFragment().apply {
            arguments = bundleOf(KEY_FIELD to field.name, KEY_ID to id, KEY_VALUE to value)
        }
    }
}
