/*
 * Supplies the constant string "0" on every call and keeps no state.
 */
package pdb.app.onboarding

object ZeroStringProvider : () -> String {
    override fun invoke(): String {
        return "0"
    }
}
