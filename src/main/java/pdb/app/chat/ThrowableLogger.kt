/*
 * Reports any non-null throwable passed to it and ignores null.
 */
package pdb.app.chat

import unnamed.Callback1
import unnamed.report

object ThrowableLogger : Callback1<Throwable?, Unit> {

    override fun invoke(e: Throwable?) {
        if (e != null) {
            e.report()
        }
    }
}
