// Stand-in for Stream Chat's channel filters (io.getstream.chat.android.client.models.Filters and
// api.models.FilterObject, not served): the stand-in client applies them to the channels the
// server lists for the user. A field is a channel field ("type", "frozen", "hidden", "members",
// "created_by_id", "member.user.name") or a key of the channel's extraData.
package io.getstream.chat.android.client.models

import io.getstream.chat.android.client.api.models.FilterObject

object Filters {
    @JvmStatic
    fun and(vararg filters: FilterObject): FilterObject = FilterObject.And(filters.toList())

    @JvmStatic
    fun or(vararg filters: FilterObject): FilterObject = FilterObject.Or(filters.toList())

    @JvmStatic
    fun eq(field: String, value: Any): FilterObject = FilterObject.Eq(field, value)

    @JvmStatic
    fun ne(field: String, value: Any): FilterObject = FilterObject.Ne(field, value)

    @JvmStatic
    fun `in`(field: String, values: List<Any>): FilterObject = FilterObject.In(field, values)

    @JvmStatic
    fun `in`(field: String, vararg values: String): FilterObject = FilterObject.In(field, values.toList())

    @JvmStatic
    fun exists(field: String): FilterObject = FilterObject.Exists(field, true)

    @JvmStatic
    fun notExists(field: String): FilterObject = FilterObject.Exists(field, false)

    @JvmStatic
    fun autocomplete(field: String, value: String): FilterObject = FilterObject.Autocomplete(field, value)

    @JvmStatic
    fun neutral(): FilterObject = FilterObject.Neutral
}
