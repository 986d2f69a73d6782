/*
 * A no-argument function object whose invoke does nothing when called.
 */
package pdb.app.user

object ClearAction : () -> Unit {
    override fun invoke() {
    }
}
