package pdb.app.fundation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.network.Language
import pdb.app.repo.user.LangLocale
import unnamed.LanguageHelper
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.dp
import java.util.Locale

/** Picks the app's language; the choice is applied and stored as the user's locale. */
class LanguagePickerSheet : BottomSheetDialogFragment() {

    /** When set, a pick is handed here instead of becoming the app's language. */
    private var onPicked: ((Language) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val current = arguments?.getString(KEY_CURRENT)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            LANGUAGES.forEach { code ->
                addView(TextView(context).apply {
                    val locale = Locale.forLanguageTag(code)
                    text = locale.getDisplayLanguage(locale)
                    isSelected = code == current
                    setPadding(16.dp(), 12.dp(), 16.dp(), 12.dp())
                    setOnClickListener { pick(code) }
                })
            }
        }
    }

    private fun pick(code: String) {
        onPicked?.let { picked ->
            val locale = Locale.forLanguageTag(code)
            picked(Language(code, locale.getDisplayLanguage(locale)))
            dismissAllowingStateLoss()
            return
        }
        if (arguments?.getBoolean(KEY_FOR_CALLER) == true) {
            // The caller's callback did not survive recreation; the app's language stays as is.
            dismissAllowingStateLoss()
            return
        }
        val uid = UserContext.currentUserId()
        // The sheet's scope ends with it, so the locale is stored from the activity's.
        requireActivity().lifecycleScope.launch {
            runCatching { TokenStore.retrofit().create(UserApi::class.java).updateLocale(uid, LangLocale(code)) }
            LanguageHelper.apply(code)
        }
        dismissAllowingStateLoss()
    }

    companion object {
        private const val KEY_CURRENT = "current"
        private const val KEY_FOR_CALLER = "for_caller"
        private val LANGUAGES = listOf("en", "es", "fr", "de", "pt", "ja", "ko", "zh")

        fun show(fragmentManager: FragmentManager, current: String?) {
            LanguagePickerSheet().apply { arguments = bundleOf(KEY_CURRENT to current) }
                .show(fragmentManager, "LanguagePickerSheet")
        }

        /** Shows the sheet for picking a language that [onPicked] gets (the app's stays as is). */
        fun show(fragmentManager: FragmentManager, current: String?, onPicked: (Language) -> Unit) {
            LanguagePickerSheet().apply {
                arguments = bundleOf(KEY_CURRENT to current, KEY_FOR_CALLER to true)
                this.onPicked = onPicked
            }.show(fragmentManager, "LanguagePickerSheet")
        }
    }
}
