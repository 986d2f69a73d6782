package unnamed

/**
 * An item of a mixed list adapter: feeds, profiles, analyses and section headers share one list,
 * and each view holder casts to the type it shows.
 */
typealias ListItem = Any
