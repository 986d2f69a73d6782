package pdb.app.repo.profile

import android.content.Context
import pdb.app.repo.analysis.Analysis

/**
 * A profile (a character or person that users type) as lists and cards show one: [Profile],
 * [SavedProfile], trending and search results. Members with a body are those only some of the
 * server's shapes carry.
 */
interface ProfileItem {
    fun id(): String

    fun title(): String

    /** The profile image's address, null when there is none. */
    fun coverUrl(): String?

    /** The category icon's address, null when there is none. */
    fun catIconUrl(): String?

    /** The line under the title (the subcategory, e.g. a film's name). */
    fun desc(context: Context): String?

    /** The four-letter type voted for the profile ("INTJ"), null when unknown. */
    fun mbti(): String?

    /** The enneagram type voted for the profile ("5w4"), null when unknown. */
    fun xwx(): String?

    /** The voted MBTI type as shown, empty when there is none. */
    fun mbtiDisplay(): String = mbti().orEmpty()

    /** The voted other-system type as shown, empty when there is none. */
    fun xwxDisplay(): String = xwx().orEmpty()

    /** The analysis shown on the card, null when there is none. */
    fun topAnalysis(): Analysis? = null

    /** The name by language code, null when not translated. */
    fun i18nName(): Map<String, String>? = null

    /** The subcategory by language code, null when not translated. */
    fun i18nSubCat(): Map<String, String>? = null

    /** Whether the two types come from separate votes (saved profiles list them apart). */
    fun isDiffVoteMode(): Boolean = false

    /** Whether the card shows the voted types. */
    fun allowVoting(): Boolean = true

    fun voteCount(): Int = 0

    fun commentCount(): Int = 0

    fun savedCount(): Int = 0
}
