package unnamed

/** Something that makes a copy of itself ([AbstractNode]). */
interface Copyable {
    fun copy(): Copyable
}

/** The base of the nodes a composed tree is built from ([AbstractNode]). */
abstract class ComposeBase
