/*
 * Shows a compact preview of the message or paper-plane attachment being replied to, with a sender
 * name, a text line, an optional picture and an optional cancel icon. bindMessage or
 * bindAttachment fills the preview, makes the view visible and records the bound object in message
 * or attachment, so callers can read what the reply targets. applyColors only retints, so it works
 * before or after binding. showCancelButton builds the cancel icon once; tapping it hides the
 * view, clears both bound fields and then calls onCancel.
 */
package pdb.app.chat.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.compose.runtime.internal.StabilityInferred
import io.getstream.chat.android.client.models.Attachment
import io.getstream.chat.android.client.models.Message
import pdb.app.base.R
import pdb.app.base.ui.PDBImageView
import pdb.app.chat.databinding.ViewChatReplyContentBinding
import unnamed.Colors
import unnamed.DimenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import unnamed.MessageUtils
import unnamed.ViewUtils
import pdb.app.chat.R as ChatR
import pdb.app.wording.R as WordingR

@StabilityInferred(parameters = 0)
internal class ChatReplyContentView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1,
) : RelativeLayout(context, attributeSet, style) {

    private val binding: ViewChatReplyContentBinding

    private var replyImageView: PDBImageView? = null
    /**
     * Set by bindMessage and set back to null by the cancel icon's click handler.
     */
    var message: Message? = null
        private set

    /**
     * Runs after the cancel icon has hidden this view and nulled message and attachment, so the
     * callback sees the cleared state.
     */
    var onCancel: (() -> Unit)? = null
    /**
     * Set only by bindAttachment, and only for paper_plane attachments.
     */
    var attachment: Attachment? = null
        private set

    init {
        // attachToRoot is true, so the inflated children hang directly off this RelativeLayout,
        // which is why bind(this) can find them.
        LayoutInflater.from(context).inflate(ChatR.layout.view_chat_reply_content, this, true)
        binding = ViewChatReplyContentBinding.bind(this)
        ViewUtils.changeVisibility(binding.b, 4)
    }

    fun applyColors(backgroundColor: Int, textColor: Int) {
        binding.c.backgroundTintList = ColorStateList.valueOf(backgroundColor)
        binding.e.setTextColor(textColor)
        // The secondary line reuses the same text colour, passed through Colors.withAlpha with
        // 0.6f.
        binding.d.setTextColor(Colors.withAlpha(textColor, 0.6f))
    }

    /**
     * A non-null glideRequest is used as is; when null, a drawable request with the placeholder
     * colour is built from this view.
     */
    fun bindMessage(message: Message, glideRequest: RequestBuilder<Drawable>?, inRevealMode: Boolean) {
        visibility = View.VISIBLE
        this.message = message
        binding.e.inRevealMode = inRevealMode

        // Set the reply content
        binding.e.text = message.user.name
        // Camera-photo messages load the first attachment's imageUrl into b and show a fixed
        // camera label instead of the text; with no attachments the load receives a null URL.
        if (MessageUtils.isCameraPhoto(message)) {
            (glideRequest ?: Glide.with(this)
                .asDrawable()
                .placeholder(R.color.common_placeholder_color))
                .load(message.attachments.firstOrNull()?.imageUrl)
                .into(binding.b)
            binding.d.text = context.getString(WordingR.string.common_camera_icon)
            binding.b.visibility = View.VISIBLE

        } else {
            // GONE rather than INVISIBLE, so b takes no space for plain-text replies.
            binding.b.visibility = View.GONE
            binding.d.text = message.text
        }
    }

    fun bindAttachment(attachment: Attachment, glideRequest: RequestBuilder<Drawable>?): Boolean {
        // Other attachment types are rejected before any field or view changes; false tells the
        // caller nothing was bound.
        if (attachment.type != "paper_plane") return false
        visibility = View.VISIBLE
        this.attachment = attachment

        // The safe casts turn a missing key or a value of another type into null instead of
        // throwing.
        val planeImageUrl = attachment.extraData["planeImageUrl"] as? String
        val fromUsername = attachment.extraData["fromUsername"] as? CharSequence
        val content = attachment.extraData["content"] as? CharSequence
        (glideRequest ?: Glide.with(this)
            .asDrawable()
            .placeholder(R.color.common_placeholder_color))
            .load(planeImageUrl)
            .into(binding.b)
        binding.e.text = fromUsername
        binding.d.text = content
        binding.b.visibility = View.VISIBLE
        return true
    }

    fun showCancelButton() {
        // The icon is created and added only on the first call; later calls just show it again, so
        // no duplicate views pile up.
        if (replyImageView == null) {
            replyImageView = PDBImageView(context).apply {
                imageTintList = ColorStateList.valueOf(ViewUtils.getColor(context, R.color.gray_04))
                setImageResource(R.drawable.ic_cancel)

                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMarginEnd(DimenUtils.dp(12, context))
                params.topMargin = DimenUtils.dp(6, context)
                params.addRule(RelativeLayout.ALIGN_PARENT_END)

                addView(this, params)
                // Gives b a 48dp end margin to clear the cancel icon; the LayoutParams object is
                // reassigned so the change takes effect.
                val imageViewParams = with(binding.b.layoutParams as RelativeLayout.LayoutParams) {
                    setMarginEnd(DimenUtils.dp(48, context))
                    this
                }
                binding.b.layoutParams = imageViewParams

                setOnClickListener {
                    this@ChatReplyContentView.visibility = View.GONE
                    this@ChatReplyContentView.message = null
                    this@ChatReplyContentView.attachment = null
                    onCancel?.invoke()
                }
            }
        }
        replyImageView!!.visibility = View.VISIBLE
    }

}
