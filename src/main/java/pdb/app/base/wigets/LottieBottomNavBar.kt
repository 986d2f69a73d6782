/*
 * A bottom navigation bar built inside a ConstraintLayout. setMenus creates, for each menu entry,
 * a tinted icon view, a Lottie animation stacked on it and a label under it, and chains the icons
 * horizontally between the parent edges. The icon, animation and label lists are parallel and
 * indexed by tab position, and selectedIndex records the current tab; selectTab puts the old tab
 * back to its static icon and plays the new tab's animation. loadAvatar lays a rounded image over
 * a tab, and showBadge pins a text badge beside a tab; both find the tab by its icon view id, so
 * setMenus has to run first.
 */
package pdb.app.base.wigets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import pdb.app.base.R
import unnamed.dp
import unnamed.dpF
import unnamed.dp as dpToPx
import unnamed.dpF as dpToPxF
import unnamed.getColorCompat
import unnamed.isDarkMode
import unnamed.removeFromParent
import unnamed.toColorStateList

class LottieBottomNavBar @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = -1
) : ConstraintLayout(context, attributeSet, style) {

    data class Menu(
        val id: Int,
        val iconId: Int,
        val urlPrefix: String,
        val lightIconUrl: String,
        val darkIconUrl: String,
        val label: String,
    )

    /**
     * iconViews, animViews and labelViews are filled together in setMenus, so one index refers to
     * the same tab in all three.
     */
    val iconViews = arrayListOf<AppCompatImageView>()
    /**
     * Keyed by menu id and not cleared by setMenus, so a ring view is reused across rebuilds and
     * re-added when it is next needed.
     */
    val ringViews = ArrayMap<Int, ShapeableImageView>()
    val animViews = arrayListOf<LottieAnimationView>()
    val labelViews = arrayListOf<PBDTextView>()
    private var menus = emptyList<Menu>()
    private var selectedIndex = -1
    /**
     * Badges are cached by menu id, like ringViews, and outlive removeAllViews in setMenus.
     */
    private val badgeViews = SparseArray<BadgeView>(1)

    init {
        clipToOutline = false
    }

    /**
     * An unknown id gives -1, which selectTab rejects with false.
     */
    fun selectTabById(id: Int, performClick: Boolean = false): Boolean {
        return selectTab(iconViews.indexOfFirst { it.id == id }, performClick)
    }

    /** Selects the tab of [id] and clicks it, so its listener runs; false for an unknown id. */
    fun performTabClick(id: Int, performClick: Boolean = true): Boolean = selectTabById(id, performClick)

    /**
     * Re-selecting the current tab changes nothing and does not click; it returns true only when
     * that index is in range. An out-of-range index returns false and leaves the selection as it
     * is.
     */
    fun selectTab(index: Int, performClick: Boolean = false): Boolean {
        if (index == selectedIndex) {
            return index >= 0 && index < iconViews.size
        }
        if (index < 0 || index >= iconViews.size) {
            return false
        }

        // Restores the previous tab: its icon goes back to gray_05, its animation is hidden and
        // rewound, its label goes back to gray_04 and any avatar ring loses its stroke.
        if (selectedIndex >= 0 && selectedIndex < iconViews.size) {
            iconViews[selectedIndex].id
            // a tab showing an avatar keeps its icon hidden
            if (animViews[selectedIndex].alpha != 0F) {
                iconViews[selectedIndex].alpha = 1f
                iconViews[selectedIndex].imageTintList =
                    ColorStateList.valueOf(context.getColorCompat(R.color.gray_05))
            }
            animViews[selectedIndex].visibility = View.INVISIBLE
            animViews[selectedIndex].cancelAnimation()
            animViews[selectedIndex].progress = 0f
            labelViews[selectedIndex].setTextColor(context.getColorCompat(R.color.gray_04))
            ringViews[iconViews[selectedIndex].id]?.strokeColor = 0.toColorStateList()
        }

        // The static icon is hidden so the animation, drawn in the same spot, shows in its place.
        iconViews[index].alpha = 0f
        if (iconViews[index].alpha > 0 && animViews[index].alpha != 0F) {
            iconViews[index].imageTintList =
                ColorStateList.valueOf(context.getColorCompat(R.color.gray_02))
        }
        labelViews[index].setTextColor(context.getColorCompat(R.color.gray_01))
        animViews[index].visibility = View.VISIBLE
        animViews[index].progress = 0f
        animViews[index].playAnimation()
        // Only tabs given an avatar by loadAvatar have a ring, so other tabs skip this.
        ringViews[iconViews[index].id]?.strokeColor =
            context.getColorCompat(R.color.pbdgreen_04).toColorStateList()

        // The click runs the listener passed to setMenus for this tab's icon view.
        if (performClick) {
            iconViews[index].performClick()
        }
        selectedIndex = index
        return true
    }

    /**
     * Does nothing when no tab has menuId. Glide loads url into a 28 dp rounded ring view that is
     * created once per id, and the tab's icon and animation are then hidden through alpha.
     */
    fun loadAvatar(menuId: Int, url: Any?) {
        val index = iconViews.indexOfFirst { it.id == menuId }
        if (index >= 0) {
            val existView = ringViews[menuId]
            val ringView = existView ?: ShapeableImageView(context).also {
                ringViews[menuId] = it
                it.id = View.generateViewId()
                clipChildren = false
                it.strokeWidth = 2.dpF()
                it.strokeColor = 0.toColorStateList()
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                it.adjustViewBounds = true
                it.shapeAppearanceModel =
                    ShapeAppearanceModel.builder().setAllCornerSizes(14.dpF()).build()
            }
            // The ring is (re)attached when it is new or when setMenus removed it from this
            // layout; the constraints center it horizontally on the tab's icon, 2 dp below its
            // top.
            if (ringView.parent != this) {
                ringView.removeFromParent()
                addView(
                    ringView,
                    LayoutParams(28.dpToPx(context), 28.dpToPx(context)).apply {
                        topToTop = menuId
                        startToStart = menuId
                        endToEnd = menuId
                        topMargin = 2.dp()
                    }
                )
            }
            Glide.with(this).load(url).centerCrop().placeholder(R.color.common_placeholder_color).into(ringView)
            // Zero alpha on the animation is what selectTab checks to tell that this tab shows an
            // avatar, so it leaves the icon hidden when the tab is deselected.
            iconViews[index].alpha = 0f
            animViews[index].alpha = 0f
        }
    }

    /**
     * Rebuilds the bar from scratch. No tab is selected afterwards until selectTab is called, and
     * every icon shares the same click and long-click listeners, which can tell tabs apart by view
     * id.
     */
    fun setMenus(
        menus: List<Menu>,
        onTabSelectedListener: OnClickListener,
        onLongTabSelectedListener: OnLongClickListener?
    ) {
        this.iconViews.clear()
        this.animViews.clear()
        this.labelViews.clear()
        this.selectedIndex = -1
        this.menus = menus.toList()
        val iconPadding = 12.dpToPx(context)
        val iconPaddingBottom = 15.dpToPx(context)
        val isDarkMode = context.isDarkMode
        // This also detaches ring and badge views; they stay cached in ringViews and badgeViews
        // and are re-added by loadAvatar and showBadge.
        removeAllViews()
        menus.forEachIndexed { index, menu ->
            AppCompatImageView(context).apply {
                id = menu.id
                setImageResource(menu.iconId)
                setPadding(iconPadding, paddingTop, iconPadding, iconPaddingBottom)
                imageTintList = ColorStateList.valueOf(context.getColorCompat(R.color.gray_05))
            }.also { container ->
                labelViews += PBDTextView(context).apply {
                    textSize = 10f
                    setTextColor(context.getColorCompat(R.color.gray_04))
                    gravity = Gravity.CENTER
                    text = menu.label
                }.also { label ->
                    iconViews += container
                    addView(container,
                        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                            topToTop = LayoutParams.PARENT_ID
                            // Chains each icon to its neighbours' ids. With three menus, the first
                            // is pinned to the parent start and to the second, the middle one sits
                            // between both neighbours, and the last is pinned to the parent end.
                            endToStart = menus.getOrNull(index + 1)?.id ?: LayoutParams.UNSET
                            startToEnd = menus.getOrNull(index - 1)?.id ?: LayoutParams.UNSET
                            endToEnd = if (index < menus.size - 1) LayoutParams.UNSET
                            else LayoutParams.PARENT_ID
                            startToStart =
                                if (index > 0) LayoutParams.UNSET else LayoutParams.PARENT_ID
                        })
                    container.setOnClickListener(onTabSelectedListener)
                    onLongTabSelectedListener?.let { container.setOnLongClickListener(it) }
                    animViews += LottieAnimationView(context).apply {
                        imageAssetsFolder = menu.urlPrefix
                        // The animation file is chosen once from the dark-mode state at build
                        // time, so a theme change needs another setMenus call.
                        setAnimation(if (isDarkMode) menu.darkIconUrl else menu.lightIconUrl)
                        progress = 0f
                        visibility = View.INVISIBLE
                    }.also {
                        addView(it,
                            LayoutParams(32.dpToPx(context), 32.dpToPx(context)).apply {
                                topToTop = menu.id
                                startToStart = menu.id
                                endToEnd = menu.id
                            })
                        addView(label,
                            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                                topToBottom = menu.id
                                startToStart = menu.id
                                endToEnd = menu.id
                                // The negative margin pulls the label up into the icon's 15 dp
                                // bottom padding, leaving it 13 dp above the icon's bottom edge.
                                topMargin = -iconPaddingBottom + 2.dp()
                            })
                    }
                }
            }
        }
    }

    /**
     * Returns null when no child view has menuId. An empty number hides the badge but keeps it
     * attached. The badge shifts 20 dp left for up to two characters and 16 dp for longer text, so
     * it stays over the icon.
     */
    fun showBadge(menuId: Int, number: String): BadgeView? {
        val menuView = findViewById<View>(menuId) ?: return null
        val badgeView = badgeViews.get(menuId) ?: BadgeView(context)
            .also { badgeViews.put(menuId, it) }
        if (badgeView.parent != this) {
            badgeView.removeFromParent()
            addView(
                badgeView,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    topToTop = menuView.id
                    startToEnd = menuView.id
                }
            )
        }
        badgeView.translationX =
            if (number.length <= 2) (-20).dpToPxF(context) else (-16).dpToPxF(context)
        badgeView.visibility = if (number.isNotEmpty()) View.VISIBLE else View.GONE
        badgeView.text = number
        return badgeView
    }
}
