/*
 * Shows a PagerModel's items as a row of fixed-size SubcategoryPager tiles, sized so that three
 * fit across. bind sizes and creates the tiles through bindItems and loads each tile's picture
 * with the given Glide RequestManager. onClick turns the tapped child back into its item and opens
 * that subcategory.
 */
package pdb.app.profilebase.category

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.base.router.Router
import pdb.app.repo.category.TopSubcategory
import unnamed.DimenUtils
import com.bumptech.glide.RequestManager
import unnamed.LocalI18nUtils
import unnamed.PagerModel
import unnamed.bindItems

@StabilityInferred(parameters = 0)
class PagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1,
): LinearLayout(context, attrs, defStyle), View.OnClickListener {

    private var pager: PagerModel? = null
    var index = -1

    init {
        pivotX = 0f
        pivotY = 0.5f
    }

    fun bind(pager: PagerModel, glideRequest: RequestManager) {
        this.pager = pager

        // Uses the measured width once laid out, otherwise the screen width. The elvis operator
        // applies only to the else branch.
        val baseWidth = if (isLaidOut) measuredWidth else null
            ?: context.resources.displayMetrics.widthPixels
        val payload = 1.5f

        val spacing = DimenUtils.dp(26 * 2, context)
        // Example: with a base width of 1080 px, and if dp(52) is 156 px, w = (1080 - 156) / 3 =
        // 308. h is then 462 plus dp(25).
        val w = (baseWidth - spacing) / 3
        val h = (w * payload).toInt() + DimenUtils.dp(25)

        bindItems(pager.items, { parent ->
            SubcategoryPager(context, width = w, height = h).also {
                val lp = LinearLayout.LayoutParams(w, h)
                val m = DimenUtils.dp(3, it.context)
                lp.marginStart = m
                lp.marginEnd = m
                parent.addView(it, lp)
                it.setOnClickListener(this)
            }
        }, { view, data ->
            view as SubcategoryPager
            view.image.let {
                glideRequest.load(data.image?.picURL).into(it)
            }
            // Uses the translation when i18n is present and a lookup succeeds, otherwise falls
            // back to the plain name.
            view.tvName.text =
                data.i18n
                    ?.let { LocalI18nUtils.findTranslationSafely(it) }
                    ?: data.name
        })
    }

    override fun onClick(v: View?) {
        pager?.items?.let {
            if (v != null) {
                // The child's position in this layout is used as its index in pager.items. An
                // index outside the list is ignored by getOrNull.
                val index = indexOfChild(v)
                it.getOrNull(index)?.let {
                    Router.toSubcategory(it.id)
                }
            }
        }
    }
}
