/*
 * Profile list entry for the create_pdb_page slot; it supplies an empty title and count text, a
 * zero count, and no cover URLs or profile id.
 */
package pdb.app.user

import android.content.Context

import unnamed.ProfileListItem

class PdbPageItem(val value: String) : ProfileListItem {
    override fun type(): String = "create_pdb_page"

    override fun title(context: Context) = ""

    override fun coverUrls(): List<String>? = null

    override fun countDesc() = ""

    override fun countInfo() = 0

    override fun profileId(): String? = null
}
