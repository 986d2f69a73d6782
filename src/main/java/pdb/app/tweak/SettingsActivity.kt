/*
 * Builds one vertical column of three domain pickers, each made of a title, a radio list of preset
 * domains and a free-text field. A radio tap stores its domain at once and copies it into the
 * field. Pressing Done stores the typed text, adding a trailing slash, and clears the radio check.
 * Stored values and the first preset decide what each picker shows on opening.
 */
package pdb.app.tweak

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import pdb.app.base.wigets.PBDTextView
import pdb.app.tweak.databinding.SettingsActivityBinding
import unnamed.dp

/**
 * The Tweaks screen ("/tweak/setting"): the API, CMS and share domains the app uses, each chosen
 * from its list or typed in ([EditorInfo.IME_ACTION_DONE] stores it). They are kept in the default
 * preferences, where `TokenStore` reads the API domain for the next call.
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Set in onCreate before anything reads it.
     */
    private lateinit var binding: SettingsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.title_activity_tweaks)
        // Only the back button reacts; other app bar clicks are ignored.
        binding.appBar.setClickListener { if (it.id == pdb.app.base.R.id.nav_back) finish() }
        binding.appBar.addTitleView(getString(R.string.title_activity_tweaks))
        // The layout's ad ID and test-ad views stay hidden on this screen.
        binding.tvAdID.visibility = View.GONE
        binding.tvTestAd.visibility = View.GONE
        // All three pickers go into one column, so the settings container gets a single child.
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        column.addDomain(KEY_API_DOMAIN, R.string.tweak_header_api_domain, R.array.api_domain, R.array.api_domain_entries)
        column.addDomain(KEY_CMS_DOMAIN, R.string.tweak_cms_title, R.array.cms_domain, R.array.cms_domain_entries)
        column.addDomain(KEY_SHARE_DOMAIN, R.string.tweak_header_Share_domain, R.array.share_domain, R.array.share_domain_entries)
        binding.settings.addView(column)
    }

    /**
     * values and entries are parallel arrays, so entry i names domain i. If a name is missing, the
     * domain itself is shown as the label.
     */
    private fun LinearLayout.addDomain(key: String, @StringRes title: Int, @ArrayRes values: Int, @ArrayRes entries: Int) {
        val prefs = settings(context)
        val domains = resources.getStringArray(values)
        val names = resources.getStringArray(entries)
        // With nothing stored, the first preset is shown and checked but not written until the
        // user picks or types one. An empty array gives an empty field.
        val current = prefs.getString(key, null) ?: domains.firstOrNull().orEmpty()
        addView(PBDTextView(context).apply {
            text = getString(title)
            setPadding(16.dp(), 16.dp(), 16.dp(), 4.dp())
        })
        val field = EditText(context).apply {
            tag = key
            setSingleLine()
            setText(current)
            hint = getString(pdb.app.user.R.string.settings_custom_domain)
            imeOptions = EditorInfo.IME_ACTION_DONE
        }
        val group = RadioGroup(context)
        domains.forEachIndexed { i, domain ->
            group.addView(RadioButton(context).apply {
                // Each button gets a generated id so that the RadioGroup can track and clear its
                // check.
                id = View.generateViewId()
                text = names.getOrNull(i) ?: domain
                // A stored custom domain that matches no preset leaves every button in the group
                // unchecked.
                isChecked = domain == current
                setOnClickListener {
                    // apply makes the value readable from prefs at once in this process and writes
                    // it to disk in the background.
                    prefs.edit().putString(key, domain).apply()
                    field.setText(domain)
                }
            })
        }
        field.setOnEditorActionListener { _, action, _ ->
            val domain = field.text.toString().trim().let { if (it.isEmpty() || it.endsWith("/")) it else "$it/" }
            // Other IME actions, or empty text, return false: nothing is stored and the default
            // handling of the action goes ahead.
            if (action != EditorInfo.IME_ACTION_DONE || domain.isEmpty()) return@setOnEditorActionListener false
            prefs.edit().putString(key, domain).apply()
            // A typed domain clears the radio check even when it equals one of the presets.
            group.clearCheck()
            true
        }
        addView(group)
        addView(field)
    }

    companion object {
        const val KEY_API_DOMAIN = "api_domain"
        const val KEY_CMS_DOMAIN = "cms_domain"
        const val KEY_SHARE_DOMAIN = "share_domain"

        /**
         * The file name is the package name plus "_preferences", the name that Android's
         * PreferenceManager uses for default shared preferences.
         */
        fun settings(context: Context) =
            context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
    }
}
