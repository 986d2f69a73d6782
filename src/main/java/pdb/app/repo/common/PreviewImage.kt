package pdb.app.repo.common

/** An image a preview shows: a post's image, or one of its smaller sizes. */
typealias PreviewImage = pdb.app.repo.post.PostImage
