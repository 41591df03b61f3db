// Stand-in of the host platform (kd.bos): loggers writing to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return getLog(type.getName());
    }

    public static Log getLog(String name) {
        return new Log() {
            // info drops its message in this stub, whereas a platform logger writes it to the log.
            @Override
            public void info(String message) {
            }

            @Override
            public void warn(String message) {
                System.err.println("[WARN " + name + "] " + message);
            }

            @Override
            public void error(String message) {
                System.err.println("[ERROR " + name + "] " + message);
            }

            @Override
            public void error(String message, Throwable t) {
                error(message + ": " + t);
            }

            @Override
            public void error(Throwable t) {
                error(String.valueOf(t));
            }
        };
    }
}
