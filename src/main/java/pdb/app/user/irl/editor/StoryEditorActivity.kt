package pdb.app.user.irl.editor

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.setFragment
import unnamed.withArgs

/** "/story/editor": hosts [StoryEditorFragment], handing it the extras it was started with. */
class StoryEditorActivity : BaseUserActivity(barTranslucent = true, barFloat = true) {
    override fun onCreateContent(savedInstanceState: Bundle?) {
        setFragment(StoryEditorFragment().withArgs { putAll(intent.extras) }, tag = null)
    }
}
