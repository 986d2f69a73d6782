/*
 * Renders a horizontal pill with an emoji label followed by a small arrow, starting with the sun
 * emoji until showFeelingStatus sets another. That method takes the emoji from the current user's
 * configured relationship wordings when one matches, and otherwise from built-in string resources.
 */
package pdb.app.chat.bubble

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import pdb.app.base.R as BaseR
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import pdb.app.chat.R
import pdb.app.common.UserContext
import pdb.app.repo.user.FeelingStatus
import pdb.app.wording.R as WordingR
import unnamed.ViewUtils
import unnamed.dp as px
import pdb.app.common.userConfigs

/**
 * Feeling status view, contains icon.
 */
class FeelingStatusView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = -1,
) : LinearLayout(context, attrs, defStyleAttr) {

  private val emojiView = PBDTextView(context)

  init {
    id = R.id.changeBubbleFeeling
    ViewUtils.setupView(this)
    orientation = HORIZONTAL
    setBackgroundColor(ViewUtils.getColor(context, BaseR.color.bg_01))
    setPadding(9.px, 2.px, 5.px, 2.px)

    // Init emoji view style.
    emojiView.textSize = 18f
    emojiView.setTextColor(Color.WHITE)
    emojiView.text = context.getString(WordingR.string.emoji_sun)
    addView(emojiView)

    // Append arrow.
    addView(PDBImageView(context).apply {
      // The dropdown arrow is turned a quarter turn counterclockwise and sized 16dp, centered
      // vertically beside the emoji.
      rotation = -90f
      setImageResource(BaseR.drawable.ic_dropdown_arrow)
    }, LayoutParams(16.px, 16.px).apply {
      gravity = Gravity.CENTER_VERTICAL
    })
  }

  /**
   * Set feeling status to view.
   */
  fun showFeelingStatus(feelingStatus: Int?, isHideOnline: Boolean = false) {
    // Hidden online status overrides any feelingStatus value and skips the config lookup entirely.
    if (isHideOnline) {
      emojiView.text = "🫥"
      return
    }

    // A null status never matches a configured wording. Without a match, or without page config or
    // wordings, the when picks a resource: a status equal to FeelingStatus.moon().status gives
    // emoji_moon, while null or an unknown number gives emoji_sun.
    emojiView.text = UserContext.current().userConfigs()
      .value.userPageConfig
      ?.relationshipWordings?.find { feelingStatus != null && it.id == feelingStatus }
      ?.emoji ?: when (feelingStatus) {
        FeelingStatus.sun().status -> WordingR.string.emoji_sun
        FeelingStatus.moon().status -> WordingR.string.emoji_moon
        FeelingStatus.star().status -> WordingR.string.emoji_star
        else -> WordingR.string.emoji_sun
      }.let(context::getString)
  }
}
