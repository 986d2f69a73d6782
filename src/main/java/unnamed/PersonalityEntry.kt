package unnamed

/** One of the typings a user shows, as labels list them: [name] is the type ("INTJ"). */
interface PersonalityEntry {
    fun name(): String
}
