/*
 * A singleton whose prefix getter returns its own compile-time constant, so the two always match.
 */
package unnamed

public object DefaultChatTagSource : ChatTagSource() {
    public override val prefix: kotlin.String
        get() = TAG_PREFIX

    public const val TAG_PREFIX: kotlin.String = "stream-chat-android-"

}
