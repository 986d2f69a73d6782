package pdb.app.user.irl.editor

import pdb.app.base.wigets.StateLayout
import pdb.app.user.databinding.FragmentStoryEditorBinding

internal const val TAG = "StoryEditor"

/** The editor's load states: the page's root, a [StateLayout] around the binding's content. */
val FragmentStoryEditorBinding.stateLayout: StateLayout
    get() = root.parent as StateLayout
