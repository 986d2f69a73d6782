package pdb.app.user.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.tabs.TabLayout

/*
 * The views of the PDB profile page's layout (fragment_profile_detail) that hold no logic of their
 * own here: its root, its scroller, its tab row and its add and create buttons.
 */

/** The page's root. */
class CoordinatorLayoutBmp @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : CoordinatorLayout(context, attrs)

/** The scrolling part of the page above its tabs. */
class ProfileScrollerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs)

/** The tabs of the page (analyses, community). */
class ProfilePeekTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : TabLayout(context, attrs)

/** The button that adds the profile to a list (or closes the add panel). */
class AddCloseImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs)

/** The panel that offers to create what the profile lacks. */
class ProfileCreateChooseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)
