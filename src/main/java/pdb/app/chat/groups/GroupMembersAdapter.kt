/*
 * Binds a mixed list of members and add and remove entries into identical cells. MemberCell builds
 * each cell in code as a vertical layout: a round 48dp image above a one-line name. MemberHolder
 * fills the cell according to the item's type. The adapter keeps the items given to submitList as
 * Any, so onBind chooses the content with a type check.
 */
package pdb.app.chat.groups

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import pdb.app.base.R
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.wording.R as WordingR
import unnamed.AddMemberItem
import unnamed.GroupMember
import unnamed.RemoveMemberItem
import unnamed.dp
import unnamed.getColorCompat

/** A group's member grid: avatar and name per member, then the add and remove cells. */
class GroupMembersAdapter : BaseAdapter<Any>() {

    fun submitList(list: List<Any>) = setItems(list)

    fun getDataAt(position: Int): Any? = getItemOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> =
        MemberHolder(MemberCell(parent), this)

    class MemberCell(parent: ViewGroup) : LinearLayout(parent.context) {
        val ivCover = ShapeableImageView(context)
        val tvName = PBDTextView(context)

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, 12.dp, 0, 0)
            // RecyclerView layout params are set because the cell is the list item itself, and it
            // fills the width of its column.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A 24dp corner is half of the 48dp image side, so the image is drawn as a circle.
            ivCover.shapeAppearanceModel = ivCover.shapeAppearanceModel.withCornerSize(24.dp.toFloat())
            ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(ivCover, LayoutParams(48.dp, 48.dp))
            tvName.textSize = 12f
            tvName.maxLines = 1
            tvName.ellipsize = TextUtils.TruncateAt.END
            tvName.gravity = Gravity.CENTER
            tvName.setTextColor(context.getColorCompat(R.color.gray_02))
            // The name spans the whole cell width, so CENTER gravity places it under the avatar,
            // and a long name ends in an ellipsis.
            addView(tvName, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 6.dp })
        }
    }

    private class MemberHolder(private val cell: MemberCell, adapter: BaseAdapter<*>) : BaseViewHolder<Any>(cell, adapter) {
        init {
            // The whole cell is registered as the click target through the base holder.
            bindClickListener(cell)
        }

        override fun onBind(data: Any, position: Int) {
            // Holders are reused. Clearing any pending Glide load first stops an earlier member's
            // image from landing in an add or remove cell. Removing the background drops the
            // placeholder colour that only members get.
            com.bumptech.glide.Glide.with(cell).clear(cell.ivCover)
            cell.ivCover.background = null
            when (data) {
                is GroupMember -> {
                    cell.tvName.text = data.name
                    cell.ivCover.setImageDrawable(null)
                    // This placeholder colour shows behind the image until Glide's load completes,
                    // and it stays if the load fails.
                    cell.ivCover.setBackgroundColor(cell.context.getColorCompat(R.color.common_placeholder_color))
                    com.bumptech.glide.Glide.with(cell).load(data.cover).into(cell.ivCover)
                }
                is AddMemberItem -> {
                    cell.tvName.setText(WordingR.string.chat_group_add_members_title)
                    cell.ivCover.setImageResource(R.drawable.ic_add_plus)
                }
                is RemoveMemberItem -> {
                    cell.tvName.setText(WordingR.string.chat_group_remove_members_title)
                    cell.ivCover.setImageResource(R.drawable.ic_user_remove)
                }
            }
        }
    }
}
