package unnamed

import androidx.annotation.DrawableRes

/** One figure of the user page's stats row: [id] tells which, with its value, label and icon. */
class UserProfileStat(val id: Int, private val value: String, private val label: String, @DrawableRes private val iconRes: Int) {
    fun value(): String = value
    fun label(): String = label
    fun iconRes(): Int = iconRes
}

/** The stats row's figures, in order. */
class UserProfileStatState(private val stats: List<UserProfileStat> = emptyList()) {
    fun stats(): List<UserProfileStat> = stats
}
