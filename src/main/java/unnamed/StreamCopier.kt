package unnamed

import java.io.InputStream
import java.io.OutputStream

/** Copies streams. */
object StreamCopier {

    /** Copies all of [input] to [output] and returns the number of bytes copied; closes neither. */
    fun copy(input: InputStream, output: OutputStream): Long = input.copyTo(output)
}
