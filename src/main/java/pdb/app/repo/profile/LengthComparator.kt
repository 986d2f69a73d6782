package pdb.app.repo.profile

// Orders strings from longest to shortest.
class LengthComparator : Comparator<String> {
    /**
     * Equal lengths return 0, so the stable sortedWith keeps their original order.
     */
    override fun compare(s1: String, s2: String): Int {
        return s2.length.compareTo(s1.length)
    }
}
