package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** A change of one of the signed-in user's coin counters ("UserCoin" is the balance). */
class CoinEvent(private val payload: Payload) {
    fun payload(): Payload = payload

    class Payload(private val type: String, private val count: Long) {
        fun type(): String = type

        fun count(): Long = count
    }
}

/**
 * The signed-in user's coin counters as the server last reported them (the coins screen sets
 * them), and the [events] of each change.
 */
class CoinsManager {
    private val counters = Counters()
    private val changes = MutableSharedFlow<CoinEvent>(extraBufferCapacity = 16)

    val events: SharedFlow<CoinEvent> get() = changes

    fun counters(): Counters = counters

    fun update(type: String, count: Long) {
        counters.counts[type] = count
        changes.tryEmit(CoinEvent(CoinEvent.Payload(type, count)))
    }

    class Counters {
        internal val counts = ConcurrentHashMap<String, Long>()

        fun getCount(type: String): Long = counts[type] ?: 0L
    }

    companion object {
        val instance = CoinsManager()
    }
}

/** The coin counters of the app, from any screen. */
fun android.app.Activity.coinsManager(): CoinsManager = CoinsManager.instance

/** A count as a badge shows it: with [abbreviation] 1.2K, 3.4M; else 1,234. */
fun Number.format(abbreviation: Boolean = false): String =
    if (abbreviation) NumberFormatter.formatCount(this) else NumberFormatter.formatNumber(this)
