// Stand-in of the host platform (kd.bos): a thread pool over a java.util.concurrent executor.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;

public class ThreadPool {
    private final ExecutorService executor;

    ThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
