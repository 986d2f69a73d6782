package pdb.app.user

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.AdLoadState

/** A value with the state of the load that produced it; NONE with no data is the idle state. */
class DataState<T>(val state: AdLoadState = AdLoadState.NONE, val data: T? = null) {
    companion object {
        fun <T> success(data: T) = DataState(AdLoadState.SUCCESS, data)
        fun <T> loading() = DataState<T>(AdLoadState.LOADING)
    }
}

/**
 * A [DataState] holder for a one-off load: [value] is the current state ([states] follows it),
 * [setData] hands the loaded value to the collectors of [results].
 */
class DataStateHolder<T> {
    private val state = MutableStateFlow(DataState<T>())
    private val resultFlow = MutableSharedFlow<T>(extraBufferCapacity = 1)

    var value: DataState<T>
        get() = state.value
        set(v) {
            state.value = v
        }

    val states: StateFlow<DataState<T>> = state
    val results: SharedFlow<T> = resultFlow

    fun setData(data: T) {
        value = DataState.success(data)
        resultFlow.tryEmit(data)
    }

    fun markFailed() {
        value = DataState(AdLoadState.ERROR, value.data)
    }
}
