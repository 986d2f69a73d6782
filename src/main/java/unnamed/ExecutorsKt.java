/*
 * Converts between Dispatcher and Executor, unwrapping an existing adapter instead of stacking
 * another one. toExecutor returns the executor behind an ExecutorDispatcher and toDispatcher
 * returns the dispatcher inside a DispatcherExecutor; any other argument is wrapped.
 */
package unnamed;

import java.util.concurrent.Executor;

public abstract class ExecutorsKt {
    public static final Executor toExecutor(Dispatcher dispatcher) {
        ExecutorDispatcher executorDispatcher = dispatcher instanceof ExecutorDispatcher ? (ExecutorDispatcher) dispatcher : null;
        if (executorDispatcher != null) {
            Executor executor = executorDispatcher.getExecutor();
            // A null executor falls through to the wrapping path below.
            if (executor != null) {
                return executor;
            }
        }
        return new DispatcherExecutor(dispatcher);
    }

    public static final Dispatcher toDispatcher(Executor executor) {
        DispatcherExecutor dispatcherExecutor = executor instanceof DispatcherExecutor ? (DispatcherExecutor) executor : null;
        if (dispatcherExecutor != null) {
            Dispatcher dispatcher = dispatcherExecutor.dispatcher;
            if (dispatcher != null) {
                return dispatcher;
            }
        }
        return new ExecutorBackedDispatcher(executor);
    }
}
