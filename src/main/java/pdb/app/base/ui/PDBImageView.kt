package pdb.app.base.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView

/**
 * The app's image view: a [ShapeableImageView], so screens can round its corners, clip it to a
 * circle ([shapeAppearanceModel]) and draw a border ([strokeWidth], [strokeColor]) without extra
 * wrappers.
 */
class PDBImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ShapeableImageView(context, attrs, defStyleAttr)
