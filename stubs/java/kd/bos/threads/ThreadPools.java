// Stand-in of the host platform (kd.bos): makes thread pools of daemon threads.
package kd.bos.threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    /**
     * A pool of up to max named daemon threads (at least core, at least one); tasks wait in a
     * queue while all are busy, and idle threads end after a minute.
     */
    public static ThreadPool newCachedThreadPool(String name, int core, int max) {
        int size = Math.max(1, Math.max(core, max));
        AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), task -> {
                    Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        return new ThreadPool(executor);
    }
}
