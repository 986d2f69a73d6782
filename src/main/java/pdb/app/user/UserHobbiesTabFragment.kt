/*
 * Shows a user's interest tags in a label view built in code. newInstance puts the user id in the
 * "id" argument. When the view is created, a coroutine tied to the view lifecycle fetches the
 * interests and passes their tags to the labels. A failure is only logged, and the labels stay
 * empty.
 */
package pdb.app.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.wigets.FlowLabelsView
import unnamed.AppLog
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.dp
import unnamed.getColorCompat

/** The user page's hobbies tab: the user's interests as labels. */
class UserHobbiesTabFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView, so any use after the view is gone finds
     * null and does nothing.
     */
    private var labels: FlowLabelsView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FlowLabelsView(requireContext()).apply {
            setPadding(16.dp, 16.dp, 16.dp, 16.dp)
            setTextSize(14f)
            setActiveColor(getColorCompat(R.color.gray_01))
            labels = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id becomes an empty string, and the request is still sent with it.
        val userId = requireArguments().getString("id").orEmpty()
        viewLifecycleOwner.lifecycleScope.launch {
            // A new UserApi is created for this one call. A null result list shows no labels, and
            // any exception thrown by the request is only logged.
            runCatching { TokenStore.retrofit().create(UserApi::class.java).getInterests(userId).data.result.orEmpty() }
                .onSuccess { list -> labels?.setLabels(list.map { it.tag }) }
                .onFailure { AppLog.error("UserHobbies", it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so that relayout and late results do nothing once the view is
        // destroyed.
        labels = null
    }

    /** Lays the labels out again after the page's pager changed height. */
    fun relayout() {
        // Does nothing before the view exists or after it has been destroyed.
        labels?.requestLayout()
    }

    companion object {
        /**
         * The "id" key set here must match the one read in onViewCreated.
         */
        fun newInstance(userId: String) = UserHobbiesTabFragment().apply { arguments = bundleOf("id" to userId) }
    }
}
