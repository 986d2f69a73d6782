package pdb.app.repo.profile

/** A profile as the collection page's rows name it. */
typealias ProfileInfo = ProfileItem
