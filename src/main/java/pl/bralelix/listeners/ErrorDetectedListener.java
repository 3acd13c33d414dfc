/*
 * Callback through which a worker reports an exception to its owner.
 */
package pl.bralelix.listeners;

import pl.bralelix.events.ErrorEvent;

public interface ErrorDetectedListener {
    void errorDetected(ErrorEvent e);
}
