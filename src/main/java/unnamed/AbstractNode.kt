/*
 * Node base combining ComposeBase with a copy narrowed to AbstractNode.
 */
package unnamed

abstract class AbstractNode : ComposeBase(), Copyable {
    abstract override fun copy(): AbstractNode
}
