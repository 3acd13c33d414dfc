/*
 * Event that carries a Task from its source to listeners, read back through getTask.
 */
package pl.bralelix.events;

import java.util.EventObject;

import pl.bralelix.auxiliary.Task;

public class TaskExecutedEvent extends EventObject {
    private final Task task;

    public TaskExecutedEvent(Object source, Task task) {
        super(source);
        this.task = task;
    }

    public Task getTask() {
        return task;
    }
}
