/*
 * Returns the current year from a default Calendar instance.
 */
package pdb.app.onboarding

import java.util.Calendar

object CurrentYearProvider : () -> Int {
    override operator fun invoke(): Int {
        return Calendar.getInstance().get(Calendar.YEAR)
    }
}
