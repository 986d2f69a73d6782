package pdb.app.user.irl.editor.stickers

import androidx.annotation.Keep

/** A place on a story, relative to its size (0 to 1 each way). */
@Keep
data class Point(val x: Double, val y: Double)
