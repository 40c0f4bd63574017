/*
 * Queues commands and submits them to the wrapped executor one at a time, each wrapped in a
 * MessageRunnable that is given this guard.
 */
package executor;

import dispatch.MessageRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs its commands on an executor one at a time, in order. */
public class ExecutorGuard implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public ExecutorGuard(Executor executor) {
        this.executor = executor;
    }

    public synchronized void execute(Runnable command) {
        tasks.add(new MessageRunnable(this, command, 14));
        // While a command is active, this one waits in the queue until scheduleNext is called
        // again.
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        // An empty queue leaves active null, so the next execute submits at once.
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
