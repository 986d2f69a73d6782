package pdb.app.profilebase.analysis

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [AnalysisVoteEditMainFragment] for Router.ANALYSIS_EDIT, with the request's extras as its arguments. */
class AnalysisEditActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = AnalysisVoteEditMainFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
