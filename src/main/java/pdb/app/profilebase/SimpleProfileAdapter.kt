/*
 * A row of circular profile avatars with names below, built in code without XML. Each cell is a
 * fixed 100dp wide with a 12dp gap after it. Tapping a cell opens that profile. Binding loads the
 * cover through the adapter's requestManager and sets the title.
 */
package pdb.app.profilebase

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.profile.ProfileItem
import unnamed.dpF as dpToFloat
import unnamed.dp as dpToPx
import unnamed.getColorCompat as getColor

class SimpleProfileAdapter : BaseAdapter<ProfileItem>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProfileItem> {
        val itemView = ProfileItemView(context)
        // The width is fixed at 100dp to match the cover and name widths set in ProfileItemView.
        // The height wraps the avatar plus the name.
        itemView.layoutParams = RecyclerView.LayoutParams(dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    marginEnd = dpToPx(12)
                }
        return ViewHolder(itemView, this)
    }

    class ProfileItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
        val ivCover = ShapeableImageView(context)
        val tvName = PBDTextView(context)

        init {
            // Vertical, so the name sits under the cover.
            orientation = VERTICAL

            // A corner size of 50dp on a 100dp square makes the cover a circle. If the size
            // changes, this must stay at half the width.
            ivCover.shapeAppearanceModel = ivCover.shapeAppearanceModel.withCornerSize(dpToFloat(50))
            // strokeWidth is in pixels, so the ring is 1px thick at any screen density.
            ivCover.strokeWidth = 1f
            ivCover.strokeColor = ColorStateList.valueOf(getColor(context, R.color.solid_whitetrans_20))
            addView(ivCover, LinearLayout.LayoutParams(dpToPx(100), dpToPx(100)))

            tvName.textSize = 14f
            // One line, cut off with an ellipsis, keeps every cell the same height.
            tvName.maxLines = 1
            tvName.gravity = Gravity.CENTER
            tvName.ellipsize = (TextUtils.TruncateAt.END)
            tvName.setTextColor(getColor(context, R.color.solid_white_100_a90))
            // The name is 100dp wide like the cover, so the centered text lines up under the
            // avatar.
            addView(tvName, LinearLayout.LayoutParams(dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        topMargin = dpToPx(8)
                    })
        }
    }

    class ViewHolder(private val profileItemView: ProfileItemView,
                     private val adapter: SimpleProfileAdapter)
        : BaseViewHolder<ProfileItem>(profileItemView, adapter) {

        init {
            // The whole cell is the tap target, not only the cover.
            bindClickListener(profileItemView)
        }

        override fun onItemClick(view: View, position: Int) {
            // Looks up the item by its current position at tap time, so the id belongs to the row
            // as it is now.
            Router.toProfile(adapter.getItem(position).id())
        }

        override fun onBindPayloads(data: ProfileItem, position: Int, payloads: MutableList<Any>?) {
            this.adapter.requestManager.load(data.coverUrl()).into(profileItemView.ivCover)
            profileItemView.tvName.text = data.title()
        }

    }
}
