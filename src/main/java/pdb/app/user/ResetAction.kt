/*
 * Function object with no parameters whose invoke body is empty.
 */
package pdb.app.user

object ResetAction : () -> Unit {
    override fun invoke() {
    }
}
