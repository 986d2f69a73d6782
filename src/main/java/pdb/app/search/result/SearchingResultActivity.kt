package pdb.app.search.result

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [SearchingResultFragment] for "/search/result", with the request's extras ("hotWord", "title", "searchContext") as its arguments. */
class SearchingResultActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = SearchingResultFragment().withArgs { putAll(intent.extras ?: Bundle()) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
