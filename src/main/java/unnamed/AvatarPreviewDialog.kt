/*
 * Builds the whole preview in code when the dialog is constructed, so a caller only has to call
 * show(). A full-screen FrameLayout is the root and closes the dialog when tapped. Glide loads the
 * picture into a centred image, with the default avatar shown while loading and on failure. A
 * bottom "Change" text button is added only when changing is allowed.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import pdb.app.base.R
import pdb.app.wording.R.string

/**
 * Shows an avatar at full width over a dark screen; a tap outside the button closes it. With
 * [canChange] (the own avatar) a "Change" button closes it and runs [onChange].
 */
class AvatarPreviewDialog(
    context: Context,
    private val url: String,
    private val canChange: Boolean,
    private val onChange: () -> Unit,
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    init {
        // The ImageView sets no click listener of its own, so taps on the picture also reach this
        // root and close the dialog.
        val root = FrameLayout(context).apply { setOnClickListener { dismiss() } }
        val image = ImageView(context).apply {
            id = R.id.ivAvatar
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. With adjustViewBounds, the full-width image
        // takes the height that matches the picture's aspect ratio.
        root.addView(image, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
        Glide.with(context).load(url).placeholder(R.drawable.ic_default_avatar_none)
            .error(R.drawable.ic_default_avatar_none).into(image)
        if (canChange) {
            root.addView(TextView(context).apply {
                id = R.id.tvAvatar
                setText(string.common_Change)
                setTextColor(Color.WHITE)
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(0, 16.dp, 0, 16.dp)
                setOnClickListener {
                    // The dialog closes before onChange runs, so anything onChange opens is not
                    // left under this full-screen preview.
                    dismiss()
                    onChange()
                }
            }, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM).apply { bottomMargin = 32.dp })
        }
        setContentView(root)
    }
}
