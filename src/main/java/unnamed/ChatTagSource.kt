/*
 * Requires subclasses to supply a prefix string, as DefaultChatTagSource does.
 */
package unnamed

public abstract class ChatTagSource {
    public abstract val prefix: kotlin.String

}
