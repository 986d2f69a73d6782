package pdb.app.login

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The screen behind Router.LAUNCHER ("/app/launcher") and the manifest's launcher: a signed-in
 * user goes on to home, a link it is opened with goes to Router.tryRoute, anyone else gets the
 * login screens.
 */
class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
    }
}
