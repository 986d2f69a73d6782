/*
 * Function object taking no arguments; invoking it has no effect.
 */
package pdb.app.user

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
