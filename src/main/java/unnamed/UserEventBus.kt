/*
 * Keeps one process-wide list of callbacks that receive a chat user or null. Callers get the
 * shared bus from getInstance, register with addListener, and notifyListeners passes a user to
 * every callback.
 */
package unnamed

import io.getstream.chat.android.client.models.User

class UserEventBus private constructor() {
    companion object {
        private var instance: UserEventBus? = null

        fun createInstance(): UserEventBus {
            val bus = UserEventBus()
            return bus
        }

        /**
         * The first call creates and stores the bus, and later calls return that same one.
         */
        fun getInstance(): UserEventBus {
            var bus = instance
            if (bus == null) {
                bus = UserEventBus.createInstance()
                instance = bus
            }
            return bus
        }

    }//end:companion-object

    //region Members

    private val listeners = ArrayList<Callback1<User?, Unit>>()

    //endregion Members

    //region Logic

    public fun addListener(listener: Callback1<User?, Unit>) {
        // Duplicates are not checked, so a listener added twice is called twice.
        listeners.add(listener)
    }

    /**
     * Calls listeners in the order they were added.
     */
    public fun notifyListeners(user: User?) {
        for (listener in listeners) {
            listener(user)
        }
    }

    //endregion Logic

}//end:class
