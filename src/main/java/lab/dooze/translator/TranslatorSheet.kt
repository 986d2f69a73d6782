/*
 * Shows a bottom sheet that translates the "content" string argument and renders the result with
 * Compose. One MutableLiveData of TranslatorState carries all screen data. Each write copies the
 * current state, so translate() updates the status and result while loadLanguages() fills in the
 * language list. The composable reads that state and sends retry, language-change and copy actions
 * back into the fragment. Both loads start in onViewCreated, once the view exists.
 */
package lab.dooze.translator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import unnamed.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.MutableLiveData
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import unnamed.AdLoadState
import unnamed.TranslatorState
import unnamed.TranslatorSheetScreen
import unnamed.copyText
import unnamed.fetchLanguages
import unnamed.launchTask
import unnamed.savedLanguage
import unnamed.translateContent

class TranslatorSheet : BaseBottomSheetDialogFragment() {

    /**
     * Starts non-null, so every ?.copy update below yields a state instead of null.
     */
    private val uiState = MutableLiveData(TranslatorState())
    /**
     * Null until the user picks a language; retries then fall back to the saved language, then
     * "en".
     */
    private var lang: String? = null

    private fun loadLanguages() {
        launchTask {
            val languages = fetchLanguages(savedLanguage(requireContext()) ?: "en")
            uiState.value = uiState.value?.copy(
                languages = languages
            )
        }
    }

    /**
     * The default is evaluated per call, so it reflects the currently saved language.
     */
    private fun translate(lang: String = savedLanguage(requireContext()) ?: "en") {
        // LOADING is set before the task launches, so the screen shows progress immediately.
        uiState.value = uiState.value?.copy(
            status = AdLoadState.LOADING
        )
        launchTask {
            val content = requireArguments().getString("content")

            // Null or "" content ends in EMPTY without calling translateContent.
            if (content.isNullOrEmpty()) {
                uiState.value = uiState.value?.copy(
                    status = AdLoadState.EMPTY
                )

                return@launchTask
            }

            // Any exception from translateContent becomes ERROR status rather than escaping the
            // task.
            runCatching {
                translateContent(content, lang)
            }.apply {
                onFailure {
                    uiState.value = uiState.value?.copy(
                        status = AdLoadState.ERROR
                    )
                }
                onSuccess {
                    // The pair's first value is used as the language name and its second as the
                    // translated text.
                    uiState.value = uiState.value?.copy(
                        status = AdLoadState.SUCCESS,
                        text = it.second,
                        name = it.first
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val context = requireContext()

        val contentView = ComposeView(context)

        contentView.setContent {

            // Recomposes on every uiState change; a null state renders nothing.
            val selectedState = uiState.observeAsState().value

            selectedState?.apply {
                // A language change records the code for later retries and shows the new name
                // before the translation finishes.
                TranslatorSheetScreen(
                    result = text,
                    langName = name,
                    languages = languages,
                    state = status,
                    onRequestRetry = {
                        translate(lang ?: savedLanguage(requireContext()) ?: "en")
                    },
                    onRequestChangeTargetLang = { code, name ->
                        lang = code

                        uiState.value = uiState.value?.copy(
                            code = code, name = name
                        )

                        translate(code)
                    },
                    onRequestTranslateByOther = {
                        copyText(requireContext(), requireArguments().getString("content")!!)
                        dismissAllowingStateLoss()
                    }
                )
            }
        }

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        translate()
        loadLanguages()
    }

    // This sheet applies no extra bottom padding.
    override fun setBottomPadding(px: Int) {

    }
}
