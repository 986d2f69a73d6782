package pdb.app.login

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The screen behind Router.LAUNCHER ("/app/launcher") and the manifest's launcher, also opened by
 * pdb:// links. It is to send a signed-in user on to home, hand a link to Router.tryRoute and show
 * the login screens to anyone else; until home, the router and login are in the build it opens
 * empty.
 */
class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
    }
}
