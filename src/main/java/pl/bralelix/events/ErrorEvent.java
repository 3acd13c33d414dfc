/*
 * Event that wraps an exception reported by a worker; the controller shows its message.
 */
package pl.bralelix.events;

import java.util.EventObject;

public class ErrorEvent extends EventObject {
    private final Exception exc;

    public ErrorEvent(Object source, Exception exc) {
        super(source);
        this.exc = exc;
    }

    public Exception getExc() {
        return exc;
    }
}
