package pdb.app.profilebase.onlines

import androidx.lifecycle.ViewModel

/** The base of the view models of pages that show the online users' bubbles (the category page). */
open class HappyBubbleViewModel : ViewModel()
