package unnamed

/** A tab of a pager: its view id and its title. */
sealed class TabItem(val id: Int, val name: String) {
    class Basic(id: Int, name: String) : TabItem(id, name) {
        override fun equals(other: Any?): Boolean =
            other is Basic && other.id == id && other.name == name

        override fun hashCode(): Int = 31 * id + name.hashCode()
    }
}
