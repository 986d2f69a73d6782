package pdb.app.common.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.repo.report.ReportApi
import pdb.app.repo.report.ReportRulesData
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.ImageSource as ReportSource
import unnamed.Resource
import unnamed.TokenStore
import unnamed.checkError

/** Loads the report rules for the content the picker reports. */
class ReportRulesViewModel : ViewModel() {

    private val _rulesState = MutableStateFlow(Resource<ReportRulesData>(AdLoadState.NONE))

    /** The rules and the state of their load. */
    val rulesState: StateFlow<Resource<ReportRulesData>> = _rulesState

    /** Loads the rules for content of kind [source]; [sourceId] is the content being reported. */
    fun loadRules(source: ReportSource, sourceId: String) {
        _rulesState.value = Resource(AdLoadState.LOADING, _rulesState.value.data)
        viewModelScope.launch {
            _rulesState.value = try {
                val data = TokenStore.retrofit().create(ReportApi::class.java).rules(source.text)
                    .also { it.error.checkError(showToast = false) }.data
                Resource(if (data.rules.items.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS, data)
            } catch (e: Exception) {
                AppLog.error(message = "report rules of ${source.text} $sourceId: $e")
                Resource(AdLoadState.ERROR, _rulesState.value.data)
            }
        }
    }
}
