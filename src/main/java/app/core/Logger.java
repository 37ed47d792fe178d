/*
 * Logging contract: log takes priority, message and throwable; report takes a LogEvent.
 */
package app.core;

public interface Logger {
    void log(int priority, String message, Throwable t);
    void report(LogEvent t);
}
