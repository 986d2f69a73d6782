package pdb.app.repo

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pdb.app.base.wigets.OptionPickerListView
import unnamed.PersonalityEntry

/**
 * One typing in one personality system: [personality] "INTJ" in [system] "Four Letter", with its
 * [emoji] and the page [jumpLink] opens. Parcelable, as screens pass typings in their arguments.
 */
@Keep
@Parcelize
data class Personality(
    @SerializedName("id") val id: String,
    @SerializedName("personality") val personality: String,
    @SerializedName("system") val system: String,
    @SerializedName("emoji") val emoji: String? = null,
    @SerializedName("jumpLink") val jumpLink: String? = null,
) : PersonalityEntry, OptionPickerListView.Option, Parcelable {
    override fun name(): String = personality

    // As a pickable option (a vote row's choice) a typing is a leaf: nothing under it to pick.
    override fun id(): String = id

    override fun system(): String = system

    override fun pickedOption(): List<OptionPickerListView.Option>? = null

    override fun subOptions(): List<OptionPickerListView.Option>? = null

    override fun addPickedOption(option: OptionPickerListView.Option) {}

    override fun clearPicked() {}
}
