package unnamed

/** The flag emoji of an ISO 3166 region code ("us" gives the US flag). */
fun toFlagEmoji(countryCode: String): String {
    // Needs at least two ASCII letters, or codePointAt throws. Each letter is shifted into the
    // regional-indicator block: "us" gives 'U' 0x55 - 0x41 + 0x1F1E6 = 0x1F1FA, and the two
    // indicators together render as a flag.
    val firstLetter = Character.codePointAt(countryCode.uppercase(), 0) - 0x41 + 0x1F1E6
    val secondLetter = Character.codePointAt(countryCode.uppercase(), 1) - 0x41 + 0x1F1E6

    return String((Character.toChars(firstLetter))) + String((Character.toChars(secondLetter)))
}
