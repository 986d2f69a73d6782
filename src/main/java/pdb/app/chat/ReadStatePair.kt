/*
 * Pairs two boolean flags in argument order, shaped as a two-argument suspend transform.
 */
package pdb.app.chat

class ReadStatePair :
    suspend (Boolean, Boolean) -> Pair<Boolean, Boolean> {
    override suspend fun invoke(
        first: Boolean,
        second: Boolean,
    ): Pair<Boolean, Boolean> {
        return Pair(first, second)
    }
}
