/*
 * Builds the bubbling entrance text from a personality's title each time it is invoked, using the
 * fragment's string resources.
 */
package pdb.app.personality

import pdb.app.personality.api.Personality
import pdb.app.wording.R

class BubblingTitleProvider(
    private val fragment: PersonalityFragment,
    private val personality: Personality
) : () -> String {
    override fun invoke(): String = fragment.getString(
        R.string.bubbling_personality_entrance,
        personality.title
    )
}
