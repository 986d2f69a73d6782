/*
 * Hosts a PersonalityFragment built from the launching intent's extras, and binds the content
 * layout to ThemeManager each time the screen resumes.
 */
package pdb.app.personality

import android.os.Bundle
import androidx.core.view.updatePadding
import pdb.app.common.BaseUserActivity
import unnamed.ThemeManager
import unnamed.dp as dpToPx
import unnamed.setFragment
import unnamed.withArgs

class PersonalityActivity : BaseUserActivity(
    barTranslucent = true,
    barFloat = true
) {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val fragment = PersonalityFragment().withArgs {
            putAll(intent.extras)
        }
        setFragment(fragment, tag = null)
    }

    override fun onResume() {
        super.onResume()
        // May be null
        contentLayout?.let { ThemeManager.getInstance().bindActivity(this, it) }
    }

    override fun applyTopPadding(topPadding: Int) {
        super.applyTopPadding(topPadding)

        // Runs after the base call, so this fixed 8 dp top padding overrides any top padding the
        // base call set on contentLayout; the passed topPadding is not used here.
        contentLayout?.updatePadding(top = 8.dpToPx())
    }

}
