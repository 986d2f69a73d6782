package unnamed

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import pdb.app.base.ui.ColOptionSelectSheet
import pdb.app.base.wigets.OptionPickerListView
import pdb.app.base.wigets.OptionPickerListView.Option
import pdb.app.common.BaseUserFragment
import pdb.app.network.Result
import pdb.app.repo.Personality
import pdb.app.repo.analysis.VoteReqBody
import retrofit2.http.GET

/** The personality systems a user may show a typing of on the profile. */
interface PersonalitySystemApi {
    @GET("/api/v2/personality/systems")
    suspend fun systems(): Result<PersonalitySystemsData>
}

@Keep
data class PersonalitySystemsData(@SerializedName("systems") val systems: List<PersonalitySystem>? = null)

/** A system ("Four Letter", id "1") and its typings. */
@Keep
data class PersonalitySystem(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("types") val types: List<Personality>? = null,
)

/**
 * Loads the personality systems into [systemPicker], one row a system with the user's typing in it
 * ([restorePicked] says which rows [profileId]'s user may set; all are shown with [showAllSystems]).
 * A row tapped opens its typings; the one picked is the [selection] and goes to [onOptionPicked].
 */
open class PersonalitySystemPicker(
    private val profileId: String,
    private val systemPicker: OptionPickerListView,
    private val fragment: BaseUserFragment<*>,
    private val showAllSystems: Boolean,
) {

    /** A system row and the typing picked in it. */
    @Parcelize
    data class SystemOption(
        private val id: String,
        private val name: String,
        private val types: List<Personality>,
        private val picked: ArrayList<Option> = ArrayList(),
    ) : Option, Parcelable {
        override fun id() = id
        override fun name() = name
        override fun system() = name
        override fun pickedOption(): List<Option> = picked
        override fun subOptions(): List<Option> = types
        override fun addPickedOption(option: Option) {
            picked.removeAll { it.id() == option.id() }
            picked.add(option)
        }
        override fun clearPicked() = picked.clear()
    }

    /** The last row picked in. */
    class Selection(private val option: Option?) {
        /** The typing to store, null when nothing is picked. */
        fun toParam(): VoteReqBody? = option?.pickedOption()?.firstOrNull()?.let { VoteReqBody(option.name(), it.name()) }
    }

    private var lastPicked: Option? = null

    init {
        systemPicker.setOnOptionClick { option, index -> pick(option, index) }
        load()
    }

    fun hostFragment(): BaseUserFragment<*> = fragment

    fun selection(): Selection = Selection(lastPicked)

    /** Picks the user's current typing in [selectedFlairs]; whether the row is one the user may set. */
    open fun restorePicked(selectedFlairs: Option): Boolean = true

    /** A typing was picked in [selectedFlairs]. */
    open fun onOptionPicked(selectedFlairs: Option) {}

    private fun load() {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching { TokenStore.retrofit().create(PersonalitySystemApi::class.java).systems() }
                .onFailure { AppLog.w(TAG, "systems of $profileId: $it") }.getOrNull() ?: return@launch
            if (result.error.isFailed()) return@launch
            val rows = result.data.systems.orEmpty().map { SystemOption(it.id, it.name, it.types.orEmpty()) }
            systemPicker.setOptions(rows.filter { restorePicked(it) || showAllSystems })
        }
    }

    private fun pick(option: Option, index: Int) {
        ColOptionSelectSheet.show(fragment.childFragmentManager, option, spanCount = 3, callback = { result ->
            option.clearPicked()
            result?.forEach { option.addPickedOption(it) }
            systemPicker.notifyOptionChanged(index)
            lastPicked = option
            onOptionPicked(option)
        })
    }

    private companion object {
        const val TAG = "SystemPicker"
    }
}
