package unnamed

/** The comment kit's item under the inbox's name. */
typealias IComment = CommentItem

fun CommentItem.richContent(): CharSequence? = (this as? AwardableComment)?.richContent() ?: content()
