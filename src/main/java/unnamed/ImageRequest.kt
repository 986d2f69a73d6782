package unnamed

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder

/**
 * A Glide request for a drawable, usually pre-set with a placeholder and shared by the views of a
 * screen so that each one only calls `load(url).into(view)`.
 */
typealias ImageRequest = RequestBuilder<Drawable>
