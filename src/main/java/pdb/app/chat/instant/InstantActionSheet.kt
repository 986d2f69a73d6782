/*
 * Shows a two-button bottom sheet and reports which button was tapped. The companion show packs
 * the title, button labels, optional hint and an error flag into the arguments bundle, stores the
 * click callback on the instance, and shows the sheet. onCreateView inflates and keeps the
 * binding, and onViewCreated reads the bundle back into the views. A tap on either button passes
 * the tapped view to the callback, which tells the buttons apart by id, and then the sheet
 * dismisses itself.
 */
package pdb.app.chat.instant

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.shape.MaterialShapeDrawable
import pdb.app.base.R
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.chat.databinding.SheetInstantActionsBinding
import unnamed.dpF as dpf
import unnamed.getColorCompat as getColor
import unnamed.setTextOrHide
import unnamed.show

class InstantActionSheet : BaseBottomSheetDialogFragment(), View.OnClickListener {
    private var binding: SheetInstantActionsBinding? = null

    private var onAction: ((View) -> Unit)? = null
    fun setOnAction(onAction: ((View) -> Unit)?) {
        this.onAction = onAction
    }

    /**
     * If a callback is set but the view is null, the early return also skips the dismiss. With no
     * callback the sheet only closes.
     */
    override fun onClick(v: View?) {
        val action = onAction
        if (action != null) {
            action(v ?: return)
        }
        // The state-loss variant does not throw if the host has already saved its state.
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = SheetInstantActionsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreateView always runs before this, so the binding is set here.
        val binding = binding!!

        binding.tvLeftAction.show()
        binding.tvRightAction.show()

        // These keys must match the ones written in show. requireArguments throws if the sheet was
        // built without a bundle.
        binding.tvTitle.text = requireArguments().getCharSequence("title")
        binding.tvLeftAction.text = requireArguments().getString("actionNegative")
        binding.tvRightAction.text = requireArguments().getString("actionPositive")

        binding.tvDesc.resetState()
        binding.tvDesc.setTextOrHide(requireArguments().getCharSequence("hint"))

        // Both buttons share this listener, so the callback must compare view ids to know which
        // one was tapped.
        binding.tvLeftAction.setOnClickListener(this)
        binding.tvRightAction.setOnClickListener(this)

        // 1 marks the positive action as destructive
        val codee = requireArguments().getInt("codee", 0)
        // Only the flag value 1 restyles the right button. It gets the content background, a 1dp
        // error-colored outline, 20dp corners and error-colored text, and every other value keeps
        // the layout's styling.
        if (codee == 1) {
            binding.tvRightAction.background = MaterialShapeDrawable().also { bg ->
                bg.setStrokeWidth(1.dpf)
                bg.fillColor = ColorStateList.valueOf(getColor(R.color.content_bg))
                bg.strokeColor = ColorStateList.valueOf(getColor(R.color.sematic_error))
                bg.setCornerSize(20.dpf)
            }
            binding.tvRightAction.setTextColor(getColor(R.color.sematic_error))
        }
    }

    companion object {
        fun show(
            fm: FragmentManager,
            title: CharSequence,
            leftAction: String,
            rightAction: String,
            hint: CharSequence? = null,
            isError: Boolean = false,
            onAction: ((View) -> Unit)? = null,
        ) {
            val sheet = InstantActionSheet()
            sheet.setOnAction(onAction)
            sheet.arguments = Bundle().apply {
                this.putCharSequence("title", title)
                this.putString("actionNegative", leftAction)
                this.putString("actionPositive", rightAction)
                this.putCharSequence("hint", hint)
                // The Boolean is stored as an Int: true becomes 1 and false becomes 0.
                this.putInt("codee", if (isError) 1 else 0)
            }
            sheet.show(fm, "InstantActionSheet")
        }
    }
}
