package pdb.app.user.irl.feed

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.setFragment
import unnamed.withArgs

/** "/story/feeds" as a page of its own: hosts [StoryFeedsFragment]. */
class StoryFeedsActivity : BaseUserActivity(barTranslucent = true, barFloat = true) {
    override fun onCreateContent(savedInstanceState: Bundle?) {
        setFragment(StoryFeedsFragment().withArgs { putAll(intent.extras) }, tag = null)
    }
}
