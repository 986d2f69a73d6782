package pdb.app.profilebase.category

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [CategoryFragment] for Router.CATEGORY, with the request's extras ("id") as its arguments. */
class CategoryActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = CategoryFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
