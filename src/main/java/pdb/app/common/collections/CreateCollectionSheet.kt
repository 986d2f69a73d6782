/*
 * Builds the edit form in code, with no layout file: two text fields filled from the arguments
 * that show stored, and a save button. A tap on save trims both texts and sends them through
 * CollectionApi.edit. A reply with an empty error code posts the change on the EventBus and closes
 * the sheet; any other outcome shows the server's error or a generic one. The arguments must carry
 * an id, since the tap reads it with a non-null assertion.
 */
package pdb.app.common.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.wigets.PBDTextView
import pdb.app.collections.CollectionApi
import pdb.app.collections.CollectionEditBody
import unnamed.CollectionEditedEvent
import unnamed.DimenUtils
import unnamed.EventBus
import unnamed.TokenStore

/**
 * Edits a collection's name and description; saved on the server, then told to the screens
 * showing it ([CollectionEditedEvent]). An empty name is not sent.
 */
class CreateCollectionSheet : BottomSheetDialogFragment() {
    /**
     * Built on first use from TokenStore's shared Retrofit instance, which here is inside the
     * first save request.
     */
    private val api by lazy { TokenStore.retrofit().create(CollectionApi::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        // One 24 dp step, in pixels, pads the form on every side; the save button gets half of it
        // above and below.
        val pad = DimenUtils.dp(24, context)
        val name = EditText(context).apply { setText(args.getString("name")); hint = getString(pdb.app.wording.R.string.common_name) }
        val desc = EditText(context).apply { setText(args.getString("desc")); hint = getString(pdb.app.wording.R.string.common_description) }
        val save = PBDTextView(context).apply {
            setText(pdb.app.wording.R.string.common_save)
            textSize = 16f
            setPadding(0, pad / 2, 0, pad / 2)
        }
        save.setOnClickListener {
            val newName = name.text.toString().trim()
            if (newName.isEmpty()) return@setOnClickListener
            // A description that is blank after trimming is sent as null, not as an empty string;
            // for example "  " becomes null.
            val newDesc = desc.text.toString().trim().ifEmpty { null }
            val id = args.getString("id")!!
            // Runs in the view's lifecycle scope, so the request is cancelled with the view. The
            // runCatching below rethrows a CancellationException, so a cancel never turns into an
            // error toast.
            viewLifecycleOwner.lifecycleScope.launch {
                val r = runCatching { api.edit(id, CollectionEditBody(newName, newDesc)) }
                    .onFailure { if (it is CancellationException) throw it }.getOrNull()
                // Success needs both a reply and an empty error code. A null r means the call
                // threw, and then only the generic toast shows.
                if (r != null && r.error.code.isEmpty()) {
                    EventBus.post(CollectionEditedEvent(id, newName, newDesc))
                    dismissAllowingStateLoss()
                } else {
                    r?.error?.show() ?: AppToast.showError()
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(name)
            addView(desc)
            addView(save)
        }
    }

    companion object {
        const val TAG = "CreateCollectionSheet"

        fun show(fm: FragmentManager, id: String, name: String?, desc: String?) {
            CreateCollectionSheet().apply { arguments = bundleOf("id" to id, "name" to name, "desc" to desc) }.show(fm, TAG)
        }
    }
}
