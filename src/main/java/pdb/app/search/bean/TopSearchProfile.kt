/*
 * Adapts one top-search profile hit to the ProfileItem interface, so shared list code can read its
 * id, images, title, translations and personality labels. Missing image or icon objects give null
 * URLs instead of failing.
 */
package pdb.app.search.bean

import android.content.Context
import androidx.annotation.Keep
import pdb.app.network.bean.CatIcon
import pdb.app.network.bean.Image
import pdb.app.repo.Personality
import pdb.app.repo.profile.ProfileItem
import unnamed.findTranslationIfEnabled as findTranslationSafely

@Keep
data class TopSearchProfile(
    val catIcon: CatIcon?,
    val id: String,
    val image: Image?,
    val name: String,
    val personalities: List<Personality>,
    val subcategory: String,
    // 有可能为 null
    val i18n: Map<String, String>? = null,
    val subcatI18n: Map<String, String>? = null,
) : ProfileItem {

    override fun id() = id

    override fun coverUrl(): String? = image?.picURL

    override fun catIconUrl(): String? = catIcon?.picURL

    override fun title() = name

    override fun i18nName() = i18n

    override fun i18nSubCat() = subcatI18n

    // Prefer the translated subcategory, falling back to the raw one
    override fun desc(context: Context): String? {
        // A null translation map and a null lookup result both fall through to subcategory.
        return i18nSubCat()?.findTranslationSafely() ?: subcategory
    }

    /**
     * The first personality entry supplies the MBTI label, and an empty list gives null.
     */
    override fun mbti(): String? = personalities.firstOrNull()?.personality

    /**
     * The second entry supplies xwx, and with fewer than two entries this is null.
     */
    override fun xwx(): String? = personalities.getOrNull(1)?.personality
}
