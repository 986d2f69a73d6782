package pdb.app.login

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseActivity
import pdb.app.common.UserContext

/**
 * The screen behind Router.LAUNCHER ("/app/launcher") and the manifest's launcher, also opened by
 * pdb:// links. A signed-in user goes on to home, with the link handed over (Router.toHomeWithLink:
 * home routes it, so a sheet that the link opens stays over home). Anyone else gets the login
 * screens (the login graph: welcome, then email).
 */
class LauncherActivity : BaseActivity(lightStatusBar = false) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (UserContext.isLoggedIn()) {
            val link = intent?.data
            if (link == null) Router.toHome() else Router.toHomeWithLink(link)
            finish()
            return
        }
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.login_nav)
            supportFragmentManager.beginTransaction()
                .replace(fragmentContainerId, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
    }
}
