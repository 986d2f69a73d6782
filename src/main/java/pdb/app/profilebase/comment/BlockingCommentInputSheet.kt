package pdb.app.profilebase.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.FragmentManager
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.profilebase.databinding.SheetCommentInputBinding
import unnamed.ImageSource
import unnamed.SendResult

/**
 * The sheet a comment or reply is typed in: it starts from the target's saved draft, hands each
 * change to the draft keeper and, on send, a text that is not blank to the send callback, then
 * closes. A blank text is not sent. Recreated by the system, it closes at once.
 */
class BlockingCommentInputSheet : BaseBottomSheetDialogFragment() {
    private var onDraftChanged: ((String) -> Unit)? = null
    private var onSend: ((SendResult) -> Unit)? = null
    private var title: String? = null
    private var binding: SheetCommentInputBinding? = null

    private val info: SendInfo
        get() = requireNotNull(BundleCompat.getParcelable(requireArguments(), KEY_INFO, SendInfo::class.java))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SheetCommentInputBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Brought back after a rotation or a restart, the sheet has lost its callbacks (they are
        // not saved), so it closes rather than send nothing; the draft stays with its keeper.
        if (onSend == null) {
            dismissSafely()
            return
        }
        val binding = requireNotNull(binding)
        binding.tvTitle.text = title
        if (savedInstanceState == null) binding.etInput.setText(info.draft)
        binding.etInput.doAfterTextChanged { onDraftChanged?.invoke(it?.toString().orEmpty()) }
        binding.tvSend.setOnClickListener { send() }
        binding.etInput.requestFocus()
    }

    /** Sends the typed text, unless blank; the draft is cleared once it is handed on. */
    fun send() {
        val content = binding?.etInput?.text?.toString()?.trim().orEmpty()
        if (content.isEmpty()) return
        val callback = onSend ?: return
        onDraftChanged?.invoke("")
        callback(SendResult(info.copy(content = content)))
        dismissSafely()
    }

    /** Shows the sheet with [title] above the text; [onSend] gets the text to send. */
    fun showSheet(title: String, fm: FragmentManager, onSend: (SendResult) -> Unit): BlockingCommentInputSheet {
        this.title = title
        this.onSend = onSend
        show(fm, TAG)
        return this
    }

    /**
     * Like [showSheet]; null when [fm] can no longer show a sheet or nothing would send the text
     * (a feed row's prompt then opens the post's page with its input instead).
     */
    fun showWithHint(hint: String, fm: FragmentManager, onSend: ((SendResult) -> Unit)?): BlockingCommentInputSheet? {
        if (onSend == null || fm.isStateSaved || fm.isDestroyed) return null
        return showSheet(hint, fm, onSend)
    }

    fun dismissSafely() {
        if (isAdded && !parentFragmentManager.isStateSaved) dismiss()
    }

    fun closeSheet() = dismissSafely()

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        private const val TAG = "BlockingCommentInputSheet"
        private const val KEY_INFO = "sendInfo"

        fun newInstance(info: SendInfo, onDraftChanged: ((String) -> Unit)? = null): BlockingCommentInputSheet =
            BlockingCommentInputSheet().apply {
                arguments = Bundle().apply { putParcelable(KEY_INFO, info) }
                this.onDraftChanged = onDraftChanged
            }

        /** A sheet for [info]; images, audio and the source only matter where a post takes them. */
        fun createWithDefaults(
            info: SendInfo,
            canPostImage: Boolean = false,
            canPostAudio: Boolean = false,
            source: ImageSource? = null,
            onDraftChanged: ((String) -> Unit)? = null,
        ): BlockingCommentInputSheet = newInstance(info, onDraftChanged)
    }
}
