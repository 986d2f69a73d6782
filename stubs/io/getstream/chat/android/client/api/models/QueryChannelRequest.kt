// Stand-in for Stream Chat's query requests and filter (io.getstream.chat.android.client.api.models,
// not served).
package io.getstream.chat.android.client.api.models

import io.getstream.chat.android.client.models.Channel

/** What to load of one channel: messages before [messagesBefore] (a message id), at most [messageLimit]. */
data class QueryChannelRequest(
    var messageLimit: Int = 30,
    var messagesBefore: String? = null,
    var watch: Boolean = true,
    var data: Map<String, Any> = emptyMap(),
) {
    /**
     * These methods return a changed copy and leave this request as it was, unlike Stream Chat's
     * builder methods, which set the value on the same request and return it.
     */
    fun withMessages(limit: Int): QueryChannelRequest = copy(messageLimit = limit)
    fun withWatch(): QueryChannelRequest = copy(watch = true)
    fun withData(data: Map<String, Any>): QueryChannelRequest = copy(data = data)
}

/** A page of the user's channels that match [filter], newest activity first. */
data class QueryChannelsRequest(
    val filter: FilterObject,
    val offset: Int = 0,
    val limit: Int = 30,
    val messageLimit: Int = 1,
    val memberLimit: Int = 30,
    val sort: Any? = null,
)

/** A condition on a channel's field or extraData key. */
sealed class FilterObject {
    abstract fun matches(channel: Channel): Boolean

    data class And(val filters: List<FilterObject>) : FilterObject() {
        override fun matches(channel: Channel) = filters.all { it.matches(channel) }
    }

    data class Or(val filters: List<FilterObject>) : FilterObject() {
        override fun matches(channel: Channel) = filters.any { it.matches(channel) }
    }

    data class Eq(val field: String, val value: Any) : FilterObject() {
        override fun matches(channel: Channel) = same(valueOf(channel, field), value)
    }

    data class Ne(val field: String, val value: Any) : FilterObject() {
        override fun matches(channel: Channel) = !same(valueOf(channel, field), value)
    }

    data class In(val field: String, val values: List<Any>) : FilterObject() {
        override fun matches(channel: Channel): Boolean {
            val v = valueOf(channel, field)
            return if (v is Collection<*>) v.any { x -> values.any { same(x, it) } } else values.any { same(v, it) }
        }
    }

    data class Exists(val field: String, val exists: Boolean) : FilterObject() {
        override fun matches(channel: Channel) = (valueOf(channel, field) != null) == exists
    }

    data class Autocomplete(val field: String, val value: String) : FilterObject() {
        override fun matches(channel: Channel): Boolean {
            val v = valueOf(channel, field)
            val texts = if (v is Collection<*>) v.map { it.toString() } else listOf(v?.toString().orEmpty())
            return texts.any { it.contains(value, ignoreCase = true) }
        }
    }

    object Neutral : FilterObject() {
        override fun matches(channel: Channel) = true
    }

    companion object {
        internal fun valueOf(channel: Channel, field: String): Any? = when (field) {
            "type" -> channel.type
            "id" -> channel.id
            "cid" -> channel.cid
            "frozen" -> channel.frozen
            "hidden" -> channel.hidden == true
            "members" -> channel.members.map { it.user.id }
            "created_by_id" -> channel.createdBy.id
            "member.user.name" -> channel.members.map { it.user.name }
            else -> channel.extraData[field]
        }

        /** Equal values; numbers compare by value (the server's JSON gives doubles). */
        internal fun same(a: Any?, b: Any?): Boolean =
            if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b
    }
}
