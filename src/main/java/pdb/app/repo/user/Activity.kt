package pdb.app.repo.user

/** A user's activity: one of their moments. */
typealias Activity = Moment
