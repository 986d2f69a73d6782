package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The time of day now, "HH:mm:ss". */
fun currentTime(): String = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
