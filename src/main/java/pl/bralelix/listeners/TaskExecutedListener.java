/*
 * Callback fired after a queued device task has completed.
 */
package pl.bralelix.listeners;

import pl.bralelix.events.TaskExecutedEvent;

public interface TaskExecutedListener {
    void taskExecuted(TaskExecutedEvent e);        
}
