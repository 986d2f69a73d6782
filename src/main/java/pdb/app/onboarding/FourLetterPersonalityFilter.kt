/*
 * Predicate that accepts a Personality only when its system exactly equals "Four Letter".
 */
package pdb.app.onboarding

import pdb.app.repo.Personality

object FourLetterPersonalityFilter : (Personality) -> Boolean {
    override fun invoke(it: Personality): Boolean {
        return it.system == "Four Letter"
    }
}
