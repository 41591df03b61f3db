// Replacement of the SCM common library (kd.scm.common): a stopwatch started when created.
package kd.scm.common.util;

public class LowTimer {
    private final long start = System.currentTimeMillis();

    public long msValue() {
        return System.currentTimeMillis() - start;
    }
}
