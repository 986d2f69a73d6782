package pdb.app.repo.paperplane

/** A paper plane (a note thrown to strangers) that a chat was opened from. */
data class PaperPlane(val id: String, val content: String? = null)
